/*
 * LinearLayout that swallows every touch while interruptEvent is true, so neither it nor its
 * children react, and behaves as a plain LinearLayout when the flag is false.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可拦截触摸事件的 LinearLayout：拦截时自身和子控件都不响应点击（工具栏隐藏或动画时）
 */
public class InterruptibleLinearLayout extends LinearLayout {

    private boolean interruptEvent = false;

    public InterruptibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals the gesture from the children, and the true from onTouchEvent then
        // consumes it.
        return interruptEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interruptEvent || super.onTouchEvent(event);
    }
}
