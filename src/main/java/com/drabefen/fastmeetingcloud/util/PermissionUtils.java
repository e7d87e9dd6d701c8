/*
 * Holds runtime permission helpers. One requests a single permission only when it is missing. The
 * other reports whether camera and microphone are both granted, without asking. The answer to a
 * request arrives later in the activity's onRequestPermissionsResult under the given request code,
 * so callers match on that code.
 */
package com.drabefen.fastmeetingcloud.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限工具。
 */
public class PermissionUtils {

    /**
     * 权限未授予时向用户申请
     */
    public static void requestPermissions(Activity activity, String permission, int requestCode) {
        // An already-granted permission skips the request, so in that case no dialog appears and
        // no result callback follows.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * @return 摄像头和录音权限是否都已授予（只检查，不申请）
     */
    public static boolean checkAVPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
