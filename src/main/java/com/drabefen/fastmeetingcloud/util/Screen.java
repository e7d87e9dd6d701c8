/*
 * Sets portrait on phones and landscape on tablets before inflating the given layout into the
 * activity.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ScreenUtils;

public class Screen {
    /**
     * Computed once when the class loads and never refreshed.
     */
    private static boolean isPhone = !ScreenUtils.isTabletDevice(BaseApplication.getContext());

    public static void setScreenOrientation(Activity activity, int layoutId) {
        activity.setRequestedOrientation(isPhone ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.setContentView(layoutId);
    }
}
