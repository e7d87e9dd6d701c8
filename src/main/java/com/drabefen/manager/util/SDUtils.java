/*
 * Checks whether external storage is mounted and picks a cache directory based on that.
 */
package com.drabefen.manager.util;

import android.os.Environment;

import com.drabefen.manager.application.BaseApplication;

import java.io.File;

/**
 * 外部存储（SD 卡）工具。
 */
public class SDUtils {

    public static boolean isExistSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return 应用的外部缓存目录；没有 SD 卡时为内部缓存目录
     */
    public static File getCacheDir() {
        File dir = null;
        if (isExistSD()) {
            dir = BaseApplication.getContext().getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is the fallback in both cases.
        if (dir == null) {
            dir = BaseApplication.getContext().getCacheDir();
        }
        return dir;
    }
}
