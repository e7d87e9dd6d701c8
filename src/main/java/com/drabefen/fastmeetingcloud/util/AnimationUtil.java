/*
 * Builds 300 ms vertical slide animations for toolbars through one helper whose offsets are
 * fractions of the view's own height. The four public methods differ only in their start and end
 * fraction. Each call returns a new animation instance.
 */
package com.drabefen.fastmeetingcloud.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 工具栏进出场的平移动画：从上方/下方移入原位置，或从原位置移出到上方/下方
 */
public class AnimationUtil {
    private static final long DURATION = 300;

    /**
     * 从控件上方移到控件所在位置
     */
    public static Animation moveAboveToViewLocation() {
        return translate(-1.0f, 0.0f);
    }

    /**
     * 从控件下方移到控件所在位置
     */
    public static Animation moveBottomToViewLocation() {
        return translate(1.0f, 0.0f);
    }

    /**
     * 从控件所在位置移到控件上方
     */
    public static Animation moveToViewAbove() {
        return translate(0.0f, -1.0f);
    }

    /**
     * 从控件所在位置移到控件下方
     */
    public static Animation moveToViewBottom() {
        return translate(0.0f, 1.0f);
    }

    /**
     * -1 is one full view height above, 0 is the laid-out position and 1 is one height below; X
     * stays 0, so there is no sideways movement. No fill-after is set, so the view returns to its
     * layout position when the animation ends. A bar that should stay hidden needs its visibility
     * changed separately.
     */
    private static Animation translate(float fromYSelf, float toYSelf) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYSelf, Animation.RELATIVE_TO_SELF, toYSelf);
        animation.setDuration(DURATION);
        return animation;
    }
}
