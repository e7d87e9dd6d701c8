/*
 * Uploads the files under the native crash directory, tagged native.
 */
package com.drabefen.manager.crash;

import android.content.Context;

/**
 * 上传原生崩溃目录下的文件，成功的删除。
 */
public class CrashLogUpload {

    public void uploadCrashLog(Context context, boolean initCrashLogUpload, String url, CrashUploadParam param) {
        // When the caller passes false, nothing is listed or sent.
        if (!initCrashLogUpload) {
            return;
        }
        CrashLogUtil.uploadAndDelete(CrashLogUtil.listFiles(CrashHandler.FSMEETING_NATIVE_CRASH_PATH), url, "native", param);
    }
}
