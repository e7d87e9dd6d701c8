/*
 * Drives the About screen. On creation it shows the installed version name and asks
 * UpgradePresenter whether a newer package exists, and the presenter answers through the
 * IUpgradeView callbacks needUpgrade, onErr, onUpgradeProgress and onUpgradeFinish. Those
 * callbacks store the hash, size and forced flag that later steps read. A tap on the update button
 * swaps the about panel for the update panel. A tap on the upgrade button runs checkNet, which
 * downloads at once on Wi-Fi or asks first on mobile data, and then checkAndDownLoad hands a
 * target file to the presenter. An onErr start notice opens the progress dialog, and
 * onUpgradeFinish closes it before the hash check.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.upgrade.DownloadManager;
import com.drabefen.fastmeetingcloud.edu.upgrade.IUpgradeView;
import com.drabefen.fastmeetingcloud.edu.upgrade.UpgradePresenter;
import com.drabefen.fastmeetingcloud.model.DialogFactory;
import com.drabefen.fastmeetingcloud.util.FileUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.TwoButtonDialog;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

/**
 * About screen showing the installed version, with an upgrade flow: the presenter reports whether
 * a newer package exists, the package is downloaded to the app's own files folder and installed
 * only if its SHA-1 matches the reported hash.
 */
public class AboutActivity extends AppCompatActivity implements BackToolBar.BackListener, IUpgradeView, View.OnClickListener {

    private BackToolBar toolBar;
    private ImageView newVersionTips;
    private Button upgradeBtn;
    private Button cancleBtn;
    /**
     * Created with the activity, but it has no view until initData attaches one, before the first
     * checkUpgrade.
     */
    private UpgradePresenter upgradePresenter = new UpgradePresenter();
    /**
     * Bound to the looper of the thread that builds the activity. It runs onErr's work and delays
     * the panel swaps by 500 ms.
     */
    private Handler uiHandler = new Handler();

    /**
     * Expected SHA-1 of the new package. needUpgrade sets it and onUpgradeFinish compares the
     * downloaded file against it.
     */
    private String sha1;
    /**
     * Package size as the presenter reports it. checkAndDownLoad scales it by 1024×1024 before the
     * free-space check.
     */
    private double packetSize;
    /**
     * True only after the presenter reports a newer version. It gates onUpdateClick's panel swap
     * and the upgrade button.
     */
    private boolean needUpgrade = false;
    /**
     * Set when the user leaves for system settings from the mobile-data dialog, so onResume
     * re-runs checkNet on return. A Wi-Fi download clears it.
     */
    private boolean goSetting = false;
    /**
     * Inverse of the forced flag. False hides the cancel button in the progress dialog and makes a
     * cancel also finish the activity.
     */
    private boolean cancleAble = false;

    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView agreementTv;
    private TwoButtonDialog twoButtonDialog;
    private RelativeLayout updateLayout;
    private Button updateBtn;
    private RelativeLayout aboutLayout;
    private TextView verNumTv;
    private TextView contentTv;
    private TextView versionTv;
    /**
     * Download target chosen in checkAndDownLoad. It is passed to cancleUpgrade when the user
     * cancels.
     */
    private File apk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The activity registers with the app-wide ActivityManager here and is removed in
        // onDestroy.
        ActivityManager.getInstance().addActivity(this);
        initView();
        // initData's callbacks write to views that initView looks up, so initView must run first.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after the user returns from system settings. It re-checks the network and
        // either downloads or shows the mobile-data dialog again.
        if(goSetting) {
            checkNet();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initView() {
        toolBar = (BackToolBar) findViewById(R.id.about_toolbar);
        newVersionTips = (ImageView) findViewById(R.id.new_version_tips);
        updateBtn = (Button) findViewById(R.id.update_btn);
        updateLayout = (RelativeLayout) findViewById(R.id.update_content);
        verNumTv = (TextView) findViewById(R.id.version_code);
        contentTv = (TextView) findViewById(R.id.content_tv);
        versionTv = (TextView) findViewById(R.id.version_tv);
        upgradeBtn = (Button) findViewById(R.id.upgrade_btn);
        agreementTv = (TextView) findViewById(R.id.agreement_tv);

        toolBar.setTitleTextView(getString(R.string.about));
        toolBar.setBackText(getString(R.string.setting));
        toolBar.setBackListener(this);
        agreementTv.setVisibility(View.VISIBLE);
        agreementTv.setOnClickListener(this);
        // If the package lookup fails, the exception is only printed and the version label keeps
        // its layout text.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version_name = pinfo.versionName;
            versionTv.setText("V"+version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        updateBtn.setOnClickListener(this);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_content);
    }

    private void initData() {
        upgradePresenter.setUpgradeView(this);
        // The answer arrives later through needUpgrade or onErr.
        upgradePresenter.checkUpgrade("YOUR_ECP_APP_ID");
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void needUpgrade(boolean needUpgrade, boolean forcibly, double packetSize, String newVersion, String newContent, String hash) {
        // These fields are stored on the calling thread before the UI work is queued, so later
        // taps read them. forcibly set to true turns cancleAble to false.
        this.needUpgrade = needUpgrade;
        this.sha1 = hash;
        this.packetSize = packetSize;
        this.cancleAble = !forcibly;
        // View changes go through runOnUiThread, so they run on the main thread whichever thread
        // calls back.
        runOnUiThread(()-> {
            if(needUpgrade) {
                newVersionTips.setVisibility(View.VISIBLE);
                verNumTv.setText(newVersion);
                contentTv.setText(newContent);
                // The upgrade button gets its click listener only here, so it does nothing until a
                // newer version is reported.
                upgradeBtn.setOnClickListener(AboutActivity.this);
            } else {
                ToastUtils.shortToast(R.string.lastest_version_tips);
            }
        });
    }

    @Override
    public void onUpgradeProgress(long currentSize, long totalSize) {
        // The call is ignored until initProgressDialog has created the dialog's views.
        if (progressBar != null) {
            progressBar.setMax((int) totalSize);
            progressBar.setProgress((int) currentSize);
            // Bytes are shown in MB with one decimal. For example, current 5,242,880 of 20,971,520
            // shows "(5.0MB /20.0MB)...", with only the current part coloured.
            String top = "(<font color=\"#3A84FF\">" + String.format("%.1f", currentSize / 1024f / 1024f) + "MB" + "</font>"
                    + " /";
            String bottom = String.format("%.1f", totalSize / 1024f / 1024f) + "MB" + ")" + "...";
            progressTv.setText(Html.fromHtml(top + bottom));
        }
    }

    @Override
    public void onUpgradeFinish(File file) {
        // The dialog is closed on every finish. A null file then ends the flow with no message.
        progressDialog.dismiss();
        if (file == null) {
            return;
        }
        String APKsha1 = FileUtils.getSHA1ByFile(file);
        // Install only when the computed SHA-1 equals the hash from needUpgrade. A null result or
        // a mismatch shows an error toast and deletes the file.
        if (APKsha1 != null && APKsha1.equals(sha1)) {
            try {
                // Other apps may read the checked package (the installer must), but not replace it.
                file.setReadable(true, false);
                // The package goes to the system installer through a VIEW intent with the
                // package-archive MIME type. If no activity handles it, the exception is only
                // printed.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.shortToast(R.string.file_sha1_err);
            file.delete();
        }
    }

    @Override
    public void onErr(Type type, int errCode, String describe) {
        uiHandler.post(() -> {
            switch (errCode) {
                // errCode 0 carries a message that is shown as a toast unchanged.
                case 0:
                    ToastUtils.shortToast(describe);
                    break;

                // The download has started, so the dialog is created on first use and made
                // visible.
                case DownloadManager.DownLoadCallback.TipType.TYPE_START:
                    initProgressDialog();
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                default:
                    break;
            }
        });
    }

    private void initProgressDialog() {
        // The dialog is built once. The cancel button's visibility is fixed from cancleAble at
        // that moment, and later needUpgrade calls do not change it.
        if(progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.edu_dialog_upgrade_progress);
            // Back and outside touches cannot close the dialog, so only the cancel button, when
            // visible, stops the download.
            progressDialog.setCancelable(false);
            progressBar = progressDialog.findViewById(R.id.upgrade_progress_pb);
            progressTv = progressDialog.findViewById(R.id.upgrade_progress_tv);
            cancleBtn = progressDialog.findViewById(R.id.cancle_upgrade);
            if(!cancleAble){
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
        if (view.getId() == R.id.update_btn) {
            onUpdateClick();
        } else if (view.getId() == R.id.back_imageview) {
            onBackPressed();
        } else if (view.getId() == R.id.upgrade_btn) {
            // The download path starts only when an upgrade has been reported.
            if (needUpgrade && upgradePresenter != null) {
                checkNet();
            }
        } else if (view.getId() == R.id.cancle_upgrade) {
            // Dismisses the dialog and asks the presenter to stop work on apk. For a forced
            // upgrade the activity also finishes.
            ToastUtils.shortToast(R.string.cancelled);
            progressDialog.dismiss();
            if (upgradePresenter != null) {
                upgradePresenter.cancleUpgrade(apk);
            }
            if(!cancleAble){
                finish();
            }
        } else if (view.getId() == R.id.agreement_tv) {
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        }
    }

    private void onUpdateClick() {

        // With an upgrade pending, the about panel slides out and the update panel slides in 500
        // ms later. The update button and toolbar back stay disabled until then, so a second tap
        // or a back press cannot start another swap mid-animation.
        if(needUpgrade) {
            aboutLayout.setVisibility(View.GONE);
            aboutLayout.setAnimation(AnimationUtils.makeOutAnimation(this, false));

            updateBtn.setClickable(false);
            toolBar.setBackListener(null);
            uiHandler.postDelayed(() -> {
                updateLayout.setVisibility(View.VISIBLE);
                updateLayout.setAnimation(AnimationUtils.makeInAnimation(this, false));

                updateBtn.setClickable(true);
                toolBar.setBackListener(this);

            }, 500);
        } else {
            // With no upgrade known, the presenter is asked again, which ends in needUpgrade's
            // toast or its panel data.
            if (upgradePresenter != null) {
                upgradePresenter.checkUpgrade("YOUR_ECP_APP_ID");
            }
        }
    }

    public void checkNet() {
        // On Wi-Fi, any open mobile-data dialog is closed, the download starts at once and
        // goSetting is cleared.
        if (NetUtils.getNetType() == ConnectivityManager.TYPE_WIFI) {
            if (twoButtonDialog != null && twoButtonDialog.isShowing()) {
                twoButtonDialog.dismiss();
            }
            checkAndDownLoad();
            goSetting = false;
        } else if (NetUtils.getNetType() == ConnectivityManager.TYPE_MOBILE
                || NetUtils.getNetType() == ConnectivityManager.TYPE_MOBILE_MMS) {
            if (twoButtonDialog == null) {
                twoButtonDialog = DialogFactory.createTwoButtonDialog(AboutActivity.this, R.string.net_title,
                        R.string.updateWarning, R.string.net_go_on, R.string.net_go_set);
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
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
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
        } else {
            ToastUtils.shortToast(R.string.nonet_title);
        }
    }

    public void checkAndDownLoad() {
        // Storage and free space are checked in this order, and each failure stops with a toast
        // before any file is touched.
        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(R.string.no_sd_card);
            return;
        }
        // For example, a packetSize of 25.5 becomes 26,738,688, and the download is refused if
        // that exceeds FileUtils.getAvailMem().
        if (packetSize * 1024.0 * 1024.0 > FileUtils.getAvailMem()) {
            ToastUtils.shortToast(R.string.menory_unenough);
            return;
        }
        // Fixed file name in the app's own files folder, which no other app can write. An old copy
        // is deleted first so the hash check sees only the new download.
        apk = new File(getFilesDir(), "IntEdu.apk");
        if (apk.exists()) {
            apk.delete();
        }
        if (upgradePresenter != null) {
            upgradePresenter.upgrade(apk);
        }
    }

    @Override
    public void onBackPressed() {
        // From the update panel, back reverses the slide and blocks toolbar back for 500 ms. From
        // the about panel, the activity finishes with custom transition animations.
        if(updateLayout.getVisibility() == View.VISIBLE) {
            updateLayout.setVisibility(View.GONE);
            updateLayout.setAnimation(AnimationUtils.makeOutAnimation(this, true));
            toolBar.setBackListener(null);
            uiHandler.postDelayed(() -> {
                aboutLayout.setVisibility(View.VISIBLE);
                aboutLayout.setAnimation(AnimationUtils.makeInAnimation(this, true));
                toolBar.setBackListener(this);
            }, 500);
        } else {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
        }
    }

    @Override
    public Context getContext() {
        // Meets IUpgradeView by returning the activity itself as the Context.
        return this;
    }
}
