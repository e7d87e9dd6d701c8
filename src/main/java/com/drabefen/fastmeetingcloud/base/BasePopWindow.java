/*
 * Popup base whose initWindow sets the size, focus, outside touch handling and a transparent
 * background in one call.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类。子类设置内容视图并绑定后自己调用 initViews/initValues/initListeners。
 */
public abstract class BasePopWindow extends PopupWindow {

    protected abstract void initValues(Object... objects);

    protected abstract void initViews(Object... objects);

    protected abstract void initListeners(Object... objects);

    /**
     * @param width         窗口宽度
     * @param height        窗口高度
     * @param animationStyle 动画样式，0 表示不用动画
     */
    protected void initWindow(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        // Together with setOutsideTouchable, giving the window a background drawable lets taps
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }
}
