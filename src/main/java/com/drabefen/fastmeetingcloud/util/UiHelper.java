package com.drabefen.fastmeetingcloud.util;

import android.view.View;

/**
 * 界面相关的小工具
 */
public class UiHelper {

    /**
     * 触摸点是否落在控件范围内
     *
     * @param view 控件
     * @param x    触摸点的屏幕横坐标
     * @param y    触摸点的屏幕纵坐标
     */
    public static boolean isTouchPointInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
