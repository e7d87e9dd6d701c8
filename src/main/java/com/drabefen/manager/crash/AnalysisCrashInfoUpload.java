/*
 * Uploads every file under the Java crash directory, tagged java, and deletes each file the server
 * accepts.
 */
package com.drabefen.manager.crash;

import android.content.Context;

/**
 * 上传 CrashHandler 保存的 Java 崩溃日志，成功的删除。
 */
public class AnalysisCrashInfoUpload {

    public void uploadCrashInfo(Context context, String url, CrashUploadParam param) {
        CrashLogUtil.uploadAndDelete(CrashLogUtil.listFiles(CrashLogUtil.getCrashPath(context)), url, "java", param);
    }
}
