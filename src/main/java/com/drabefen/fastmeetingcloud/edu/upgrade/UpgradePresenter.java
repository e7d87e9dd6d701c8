/*
 * Asks the server whether a newer app version exists, then downloads it on request, relaying each
 * outcome to an IUpgradeView. checkUpgrade sends the query, checkUpgradeCallback decodes
 * updateType and stores the download address in upgradeUrl, and upgrade(file) hands that address
 * to DownloadManager. setUpgradeView must come first, and upgrade does nothing until a check has
 * returned a non-zero updateType.
 */
package com.drabefen.fastmeetingcloud.edu.upgrade;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.NetUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePresenter {

    private IUpgradeView upgradeView;
    private String upgradeUrl;

    /**
     * 设置View
     *
     * @param upgradeView view
     */
    public void setUpgradeView(IUpgradeView upgradeView) {
        this.upgradeView = upgradeView;
    }

    /**
     * 检查更新
     */
    public void checkUpgrade(String applicationId) {
        // Without a view there is nowhere to report, so the check is skipped; with no network the
        // view gets a TYPE_CHECK error with the netError text instead of a request.
        if (upgradeView == null) {
            return;
        }
        if (NetUtil.isNetworkAvailable(upgradeView.getContext())) {
            HttpRequest request = new HttpRequest();
            request.setEcpCheckUpdate(applicationId, checkUpgradeCallback);
        } else {
            upgradeView.onErr(IUpgradeView.Type.TYPE_CHECK, 0, upgradeView.getContext().getString(R.string.netError));
        }
    }

    /**
     * 检查版本是否需要升级回调
     */
    private HttpCallback checkUpgradeCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String body;
            try {
                body = response.body().string();
                SwitchLog.debug("checkUpgradeCallback body " + body);
                JSONObject json = new JSONObject(body);
                JSONObject jsonheader = json.getJSONObject("head");
                int retCode = jsonheader.getInt("retcode");
                String msg = jsonheader.getString("msg");
                // The reply counts only when head.retcode is 1 and head.msg is SUCCESS; otherwise
                // the server's msg is shown as a TYPE_CHECK error.
                if (retCode == 1 && "SUCCESS".equals(msg)) {
                    JSONObject jsonbody = json.getJSONObject("body");
                    int updateType = jsonbody.getInt("updateType");
                    // updateType 0 reports no update with empty values; 1 reports a forced update
                    // and 2 an optional one.
                    if (0 == updateType) {
                        if (upgradeView != null) {
                            upgradeView.needUpgrade(false, false, 0, "", "", "");
                        }
                    } else {
                        String verNumber = jsonbody.getString("verNumber");
                        // Stored before the type is checked, so any non-zero updateType enables
                        // upgrade even when, like 3, it reports nothing to the view.
                        upgradeUrl = jsonbody.getString("url");
                        String remarks = jsonbody.getString("remark");
                        double size = jsonbody.getDouble("size");
                        String hashPwd = jsonbody.getString("hashPwd");
                        if (1 == updateType) {
                            if (upgradeView != null) {
                                upgradeView.needUpgrade(true, true, size, verNumber, remarks, hashPwd);
                            }
                        } else if (2 == updateType) {
                            if (upgradeView != null) {
                                upgradeView.needUpgrade(true, false, size, verNumber, remarks, hashPwd);
                            }
                        }
                    }
                } else {
                    if (upgradeView != null) {
                        upgradeView.onErr(IUpgradeView.Type.TYPE_CHECK, 0, msg);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                fail(call, 0);
            } catch (JSONException e) {
                e.printStackTrace();
                fail(call, 0);
            }
        }

        @Override
        public void fail(Call call, int errCode) {
            if (upgradeView != null) {
                upgradeView.onErr(IUpgradeView.Type.TYPE_CHECK, 0,
                        upgradeView.getContext().getString(R.string.checkUpdateFail));
            }
        }
    };

    /**
     * 下载升级包
     *
     * @param file 保存升级包的文件
     */
    public void upgrade(File file) {
        // Returns silently when no check has supplied an address.
        if (TextUtils.isEmpty(upgradeUrl)) {
            return;
        }
        DownloadManager.downloadAPK(upgradeUrl, file, new DownloadManager.DownLoadCallback() {
            @Override
            public void progress(long currentLength, long fileLength) {
                if (upgradeView != null) {
                    upgradeView.onUpgradeProgress(currentLength, fileLength);
                }
            }

            @Override
            public void result(boolean success, File file) {
                if (upgradeView != null) {
                    if (success) {
                        upgradeView.onUpgradeFinish(file);
                    } else {
                        upgradeView.onErr(IUpgradeView.Type.TYPE_UPGRADE, 0, upgradeView.getContext().getString(R.string.update_fail));
                    }
                }
            }

            @Override
            public void onStart(int tipType) {
                if (upgradeView != null) {
                    upgradeView.onErr(IUpgradeView.Type.TYPE_UPGRADE, tipType, "");
                }
            }
        });
    }

    /**
     * Deletes the partly written file, then stops the download; once cancelled, result is not
     * delivered, so the view gets neither onUpgradeFinish nor update_fail.
     */
    public void cancleUpgrade(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
        DownloadManager.cancelDown();
    }
}
