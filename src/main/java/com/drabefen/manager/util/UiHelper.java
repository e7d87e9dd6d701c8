/*
 * Small helpers for window flags and view state. Several of them accept null, so callers can pass
 * a view, dialog or activity that may not exist yet.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口与 View 的小工具
 */
public class UiHelper {

    /** 全屏：隐藏状态栏 */
    public static void setWindowFullScreen(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 退出全屏：显示状态栏 */
    public static void setWindowNormal(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void removeViewFromParent(View view) {
        // The instanceof check also covers a null parent, so a detached view is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * @return {x, y} 在屏幕上的位置
     */
    public static int[] getViewPosOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static boolean viewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** 对话框还没创建（null）时为 false */
    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /** Activity 没有在结束或已销毁 */
    public static boolean isActivityActive(Activity activity) {
        // Activity.isDestroyed requires API level 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
