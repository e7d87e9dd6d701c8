/*
 * Holds the extra upload fields; the device model and OS version are read from Build when the
 * object is created.
 */
package com.drabefen.manager.crash;

import android.os.Build;

/**
 * 上传崩溃文件时随文件一起发送的参数。
 */
public class CrashUploadParam {

    public final String productId;
    public final String appVersion;
    public final String deviceModel = Build.MODEL;
    public final String osVersion = Build.VERSION.RELEASE;

    public CrashUploadParam(String productId, String appVersion) {
        this.productId = productId;
        this.appVersion = appVersion;
    }
}
