/*
 * Lazy singleton that holds at most one checker, created fresh for each request.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.config.ConfigService;

/**
 * 检测更新的入口：使用默认（公有云）服务器时走 CloudCheckUpdate，否则走 PrivateCheckUpdate。
 * 同一时间只有一个检测，新的检测会先取消上一个。
 */
public class CheckUpdateManager {

    private static CheckUpdateManager instance;

    private BaseCheckUpdate checkUpdate;

    public interface CheckUpdateCallBack {
        void checkSuccess(UpdateResponse response);

        void checkFail(CheckUpdateState state);

        void checkCanceled();
    }

    public enum CheckUpdateState {
        // 本地已是最新版本
        LOCAL_VERSION_LATEST,
        // 检测失败（网络或服务器错误、超时）
        CHECK_UPDATE_FAIL
    }

    public static synchronized CheckUpdateManager getInstance() {
        if (instance == null) {
            instance = new CheckUpdateManager();
        }
        return instance;
    }

    public void checkUpdate(CheckUpdateCallBack callBack) {
        // Cancels and drops any previous checker before a new one is made.
        cancelCheckUpdate();
        // The choice is made on each call from the saved config, so a changed server setting takes
        // effect on the next check.
        if (ConfigService.loadConfig(null, HstApplication.getContext()).isSaveDefaultServer) {
            checkUpdate = new CloudCheckUpdate();
        } else {
            checkUpdate = new PrivateCheckUpdate();
        }
        SwitchLog.debug("checkUpdate by " + checkUpdate.getClass().getSimpleName());
        checkUpdate.checkUpdate(callBack);
    }

    public void cancelCheckUpdate() {
        // Does nothing when no checker is held; the reference is cleared after cancelling, so a
        // second cancel is a no-op.
        if (checkUpdate != null) {
            checkUpdate.cancelCheckUpdate();
            checkUpdate = null;
        }
    }
}
