/*
 * Converts dp and sp to pixels using the display's density and its font-scaled density.
 */
package com.drabefen.manager.util;

import android.content.Context;

/**
 * dp、sp 与像素换算。Over：换算结果四舍五入，不足 1 像素时按 1 像素。
 */
public class DensityUtil {

    public static int dp2pxOver(Context context, float dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        // A positive size never rounds down to zero. At density 1.5, 0.2 dp gives 0.3 px, which
        // rounds to 0 and is raised to 1. Zero and negative values are rounded as they are.
        return dp > 0 ? Math.max(1, Math.round(px)) : Math.round(px);
    }

    public static int sp2pxOver(Context context, float sp) {
        float px = sp * context.getResources().getDisplayMetrics().scaledDensity;
        return sp > 0 ? Math.max(1, Math.round(px)) : Math.round(px);
    }
}
