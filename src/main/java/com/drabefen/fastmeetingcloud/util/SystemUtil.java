/*
 * Returns the device model name reported by the Android build properties.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Build;

public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
