/*
 * Runs the in-app upgrade flow: it asks the presenter to check for a new version, shows a prompt
 * dialog, checks the network and free storage, starts the download, shows progress, and checks the
 * downloaded package's SHA-1 before opening the installer. The presenter calls back into
 * needUpgrade, onErr, onUpgradeProgress and onUpgradeFinish, and needUpgrade and onErr post their
 * dialog work to the supplied Handler. needUpgrade stores the size, checksum, version and cancel
 * flag that the click handlers, the storage check and the checksum step read later. A "later"
 * click stores today's date for that version, and the prompt stays hidden until
 * FormatUtils.isOver7D reports that date is over seven days old.
 */
package com.drabefen.fastmeetingcloud.edu.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.model.DialogFactory;
import com.drabefen.fastmeetingcloud.util.FileUtils;
import com.drabefen.fastmeetingcloud.util.FormatUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.TwoButtonDialog;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.io.File;

public class UpgradeView implements IUpgradeView, View.OnClickListener {
    private Button upgradeBtn, laterBtn, cancleBtn;
    private Context context;
    private Dialog upgradeDialog;
    private Dialog progressDialog;
    private TextView versionTv, contentTv, progressTv;
    private ImageView cancleIv;
    private ProgressBar progressBar;
    private UpgradePresenter upgradePresenter = new UpgradePresenter();
    private File apk;
    private TwoButtonDialog twoButtonDialog;
    /**
     * True when the update is optional; the progress dialog and network warning read it only when
     * first built and are then reused, so it must be set by needUpgrade before either dialog
     * exists.
     */
    private boolean cancleAble = false;//标志是否是取消执行更新操作
    private boolean needUpdate = false;
    /**
     * Set when the user leaves for network settings from the mobile-data warning, cleared when a
     * Wi-Fi download starts.
     */
    private boolean goSetting = false;
    private Handler handler;
    /**
     * Scaled by 1024 * 1024 before the free-space check, so 25.5 becomes 26,738,688.
     */
    private double packetSize;
    /**
     * Expected checksum, compared with the downloaded file's SHA-1 in onUpgradeFinish.
     */
    private String sha1;
    private String newVersion;
    private StateListener stateListener;

    public interface StateListener {
        void onGoSetNet();
    }

    public UpgradeView(Context context, Handler handler, boolean forceUpgrade) {
        this.context = context;
        // needUpgrade and onErr post all dialog work to this handler, so it has to run on the
        // thread that owns the context's views.
        this.handler = handler;
        // Registers this view so the presenter's callbacks reach it.
        upgradePresenter.setUpgradeView(this);
    }

    public void checkUpgrade() {
        upgradePresenter.checkUpgrade("YOUR-UPGRADE-PRODUCT-ID");
    }


    @Override
    public Context getContext() {
        return context;
    }

    /**
     * True only when an update was reported and the user's last choice on mobile data was to open
     * network settings, with no Wi-Fi download since.
     */
    public boolean isNeedUpdate() {
        return needUpdate && goSetting;
    }

    @Override
    public void needUpgrade(final boolean needUpgrade, final boolean force, final double packetSize, final String version, final String content, final String sha1) {
        // Stored before the post, on the calling thread, so they are set even when the prompt is
        // then suppressed.
        this.sha1 = sha1;
        this.packetSize = packetSize;
        this.needUpdate = needUpgrade;
        this.newVersion = version;
        handler.post(() -> {
            if (needUpgrade) {
                // Date of the last "later" click for this version; empty means never postponed, so
                // the prompt shows.
                String lastCancelDate = XmlUtil.getEduVersionInfo(getContext().getApplicationContext(), version);
                SwitchLog.debug("needUpgrade:" + version + "lastCancleDate:" + lastCancelDate);
                if (!TextUtils.isEmpty(lastCancelDate)) {
                    //判断当前时间和取消时间是否相差七天
                    if (!FormatUtils.isOver7D(lastCancelDate, FormatUtils.getCurrDateString())) {
                        return;
                    }
                }
                // Built only once with the first force value; later calls refresh cancleAble but
                // keep the first call's button visibility.
                if (upgradeDialog == null) {
                    initTipsDialog(force);
                }
                cancleAble = !force;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = upgradeDialog.getWindow();
                params.copyFrom(window.getAttributes());
                // Five sixths of the screen width and three fifths of its height, e.g. a 1080 x
                // 1920 screen gives 900 x 1152.
                params.width = (int) (ScreenUtils.getScreenWidth(context) * 5D / 6D);
                params.height = (int) (ScreenUtils.getScreenHeight(context) * 3D / 5D);
                versionTv.setText(version);
                contentTv.setText(content);
                upgradeDialog.show();
                // Applied after show() so the computed size is the last write to the window
                // attributes.
                window.setAttributes(params);
            }
        });

    }

    /**
     * With force set, the "later" and close controls are hidden and the dialog is not cancelable,
     * leaving the upgrade button as the only exit.
     */
    public void initTipsDialog(boolean force) {
        upgradeDialog = new Dialog(context);
        upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        upgradeDialog.setContentView(R.layout.edu_dialog_upgrade);
        upgradeDialog.setCancelable(false);
        upgradeBtn = upgradeDialog.findViewById(R.id.upgrade_btn);
        laterBtn = upgradeDialog.findViewById(R.id.upgrade_later_btn);
        versionTv = upgradeDialog.findViewById(R.id.version_code);
        contentTv = upgradeDialog.findViewById(R.id.content_tv);
        cancleIv = upgradeDialog.findViewById(R.id.cancle_iv);
        if (force) {
            laterBtn.setVisibility(View.GONE);
            cancleIv.setVisibility(View.GONE);
        } else {
            laterBtn.setVisibility(View.VISIBLE);
            cancleIv.setVisibility(View.VISIBLE);
            laterBtn.setOnClickListener(this);
            cancleIv.setOnClickListener(this);
        }

        upgradeBtn.setOnClickListener(this);
    }

    /**
     * Built once; the cancel button's visibility is fixed from cancleAble at creation.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.edu_dialog_upgrade_progress);
            progressDialog.setCancelable(false);

            progressBar = progressDialog.findViewById(R.id.upgrade_progress_pb);
            progressTv = progressDialog.findViewById(R.id.upgrade_progress_tv);
            cancleBtn = progressDialog.findViewById(R.id.cancle_upgrade);
            if (!cancleAble) {
                cancleBtn.setVisibility(View.GONE);
            } else {
                cancleBtn.setVisibility(View.VISIBLE);
                cancleBtn.setOnClickListener(this);
            }
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upgrade_btn:
                checkNet();
                break;
            // Closes the progress dialog and asks the presenter to cancel the download into apk.
            case R.id.cancle_upgrade:
                ToastUtils.shortToast(R.string.cancelled);
                progressDialog.dismiss();
                if (upgradePresenter != null) {
                    upgradePresenter.cancleUpgrade(apk);
                }
                if (!cancleAble) {
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                break;
            // Closes without storing a date, so the prompt appears again on the next check.
            case R.id.cancle_iv:
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
                break;
            case R.id.upgrade_later_btn:
                // Stores today's date under the new version, so needUpgrade skips this version's
                // prompt until seven days pass.
                XmlUtil.setEduVersionInfo(getContext().getApplicationContext(), newVersion, FormatUtils.getCurrDateString());
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Wi-Fi downloads at once; mobile data, including the MMS type, shows a warning with continue
     * (left) and go to settings (right); any other type only shows a toast and leaves the prompt
     * open.
     */
    public void checkNet() {
        if (NetUtils.getNetType() == ConnectivityManager.TYPE_WIFI) {
            if (twoButtonDialog != null && twoButtonDialog.isShowing()) {
                twoButtonDialog.dismiss();
            }
            checkAndDownLoad();
            goSetting = false;
        } else if (NetUtils.getNetType() == ConnectivityManager.TYPE_MOBILE ||
                NetUtils.getNetType() == ConnectivityManager.TYPE_MOBILE_MMS) {
            // Built once and reused; its cancel option follows cancleAble at creation.
            if (twoButtonDialog == null) {
                // 创建两个key提示框
                twoButtonDialog = DialogFactory.createTwoButtonDialog(context, R.string.net_title, R.string.updateWarning, R.string.net_go_on, R.string.net_go_set);
                twoButtonDialog.setCanceledOnTouchOutside(false);
                twoButtonDialog.setCancleAble(cancleAble);
                twoButtonDialog.setButtonClickListener(new TwoButtonDialog.IButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(View v) {
                        checkAndDownLoad();
                        twoButtonDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(View v) {
                        if (stateListener != null) {
                            stateListener.onGoSetNet();
                        }
                        goSetting = true;
                        twoButtonDialog.dismiss();
                    }

                    @Override
                    public void onCancleClick(View v) {
                        twoButtonDialog.dismiss();
                    }
                });
            }
            twoButtonDialog.show();
            // The prompt closes as the warning opens, so a cancel on the warning leaves neither
            // dialog visible.
            upgradeDialog.dismiss();
        } else {
            ToastUtils.shortToast(R.string.nonet_title);
        }
    }

    /**
     * 检查存储空间并下载
     */
    public void checkAndDownLoad() {
        // 检测存储空间
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(R.string.no_sd_card);
            return;
        }
        // For example, packetSize 25.5 needs more than 26,738,688 available, otherwise the
        // download does not start.
        if (packetSize * 1024 * 1024 > FileUtils.getAvailMem()) {
            ToastUtils.shortToast(R.string.menory_unenough);
            return;
        }
        // 文件放在应用私有目录（其他应用不能改写），如果存在,立刻删除文件,保证一定是最新的文件
        apk = new File(context.getFilesDir(), "IntEdu.apk");
        if (apk.exists()) {
            apk.delete();
        }
        if (upgradePresenter != null) {
            // The progress dialog is not shown here; it appears when onErr reports TYPE_START.
            upgradePresenter.upgrade(apk);
        }

        upgradeDialog.dismiss();
    }


    @Override
    public void onUpgradeProgress(long download, long count) {
        // Nothing updates until initProgressDialog has created the progress views.
        if (progressBar != null) {
            progressBar.setMax((int) count);
            progressBar.setProgress((int) download);
            // Byte counts shown in MB to one decimal, e.g. 5,242,880 of 26,214,400 shows "(5.0MB
            // /25.0MB)...".
            progressTv.setText(Html.fromHtml("(<font color=\"#3A84FF\">" + String.format("%.1f", (float) download / 1024 / 1024) + "MB" + "</font>" + " /" + String.format("%.1f", (float) count / 1024 / 1024) + "MB)..."));
        }
    }

    @Override
    public void onUpgradeFinish(File file) {
        progressDialog.dismiss();
        // A null file ends the flow after only closing the progress dialog.
        if (file == null) {
            return;
        }
        String sha1 = FileUtils.getSHA1ByFile(file);
        // Plain, case-sensitive string equality, so getSHA1ByFile and the server value must use
        // the same hex format.
        if (sha1.equals(this.sha1))

        {
            try {
                // 校验过的安装包只开放读权限，供安装器读取
                file.setReadable(true, false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the package installer on the verified file, then finishes the Activity so
                // the app closes while installing.
                intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else

        {
            // On a mismatch the file is deleted so a bad package is never kept.
            ToastUtils.shortToast(R.string.file_sha1_err);
            file.delete();
        }

    }

    @Override
    public void onErr(final Type type, final int errorTips, final String errorStr) {
        handler.post(() -> {
            // Only TYPE_START is handled: it swaps the prompt for the progress dialog; other types
            // and the error text are ignored here.
            if (errorTips == DownloadManager.DownLoadCallback.TipType.TYPE_START) {
                upgradeDialog.dismiss();
                initProgressDialog();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });

    }

    /**
     * The listener is told when the user chooses network settings from the mobile-data warning.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
