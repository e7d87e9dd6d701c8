/*
 * Turns an image Uri returned by a picker into a file path. getImagePath first looks for a real
 * path: file Uris give their path directly, primary external-storage documents give a path built
 * on the external storage root, and media documents and plain content Uris are looked up through
 * the _data column by queryDataColumn. A found path is used only if that file exists. Otherwise
 * copyToCache streams the content into the app cache and returns the copy's path.
 */
package com.drabefen.manager.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 媒体文件工具
 */
public class MediaUtils {

    /**
     * 把相册或文档选择器返回的 Uri 变成文件路径。查不到文件路径时，把内容复制到缓存目录再返回该路径；
     * 都不行时返回 null。
     */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "primary:DCIM/a.jpg" or "image:42". The part after the
            // colon is taken as a relative path or as a media row id.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                path = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        }
        // A looked-up path can point to a file that no longer exists, so in that case the content
        // is copied rather than a dead path returned.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            // 没有 _data 列的提供者
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The time-stamped name keeps successive copies apart. The .jpg suffix is used whatever
        // the content type is.
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, and in that case no path is returned.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while opening, reading or writing gives null.
            return null;
        }
    }
}
