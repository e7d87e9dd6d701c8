/*
 * Reads screen size from the display metrics, and orientation and size class from the
 * configuration. The plain getters return the raw widthPixels and heightPixels. The
 * orientation-checked getters pair the shorter and longer side with the configured orientation, so
 * their answer follows the configuration even when the metrics have not caught up. isPhone uses
 * the application context.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.drabefen.manager.application.BaseApplication;

/**
 * 屏幕尺寸与方向工具。
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 按当前方向给出宽度：竖屏取短边，横屏取长边（旋转过程中 DisplayMetrics 可能还没更新）
     */
    public static int getScreenWidthWithCheckOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // For a 1080 x 1920 screen with the configuration in landscape, the width is 1920 even if
        // the metrics still report 1080 wide.
        return isPortrait(context) ? shortSide : longSide;
    }

    /**
     * 按当前方向给出高度：竖屏取长边，横屏取短边
     */
    public static int getScreenHeightWithCheckOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        return isPortrait(context) ? longSide : shortSide;
    }

    public static int getScreenShortSideLength(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isPortrait(Context context) {
        // Any orientation that is not landscape, including an undefined one, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 屏幕尺寸类别为 large 及以上的算平板
     */
    public static boolean isTabletDevice(Context context) {
        // The mask keeps only the size bits of screenLayout, so large and xlarge pass while small
        // and normal do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPhone() {
        return !isTabletDevice(BaseApplication.getContext());
    }
}
