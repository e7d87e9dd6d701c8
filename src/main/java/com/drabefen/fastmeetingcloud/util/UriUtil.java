/*
 * Passes a Uri to the media helper's image-path lookup with the application context and returns
 * that result as the file path.
 */
package com.drabefen.fastmeetingcloud.util;

import android.net.Uri;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.MediaUtils;

/**
 * Uri 转本地文件路径
 */
public class UriUtil {

    public static String uriToFilePath(Uri uri) {
        return MediaUtils.getImagePath(HstApplication.getContext(), uri);
    }
}
