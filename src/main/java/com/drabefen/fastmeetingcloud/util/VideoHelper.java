/*
 * Sizes and positions video views on a meeting screen. At class load it derives one padding value
 * from the screen's short side, and the size helpers reuse it through the VIDEO_INTERVAL
 * constants. computeVideoViewLayoutParams sizes thumbnails, and getSmallVideoBlockByOrientation
 * adds padding around them. computeSurfaceViewParam uses adjustVideoSize to letterbox a video
 * inside its parent. Two further helpers give the local camera's oriented size and test whether a
 * view is on screen.
 */
package com.drabefen.fastmeetingcloud.util;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.ScreenUtils;

public final class VideoHelper {

    public static final String TAG = "VideoHelper";

    public final static int DISPLAY_MODE_TILE = 1;
    public final static int DISPLAY_MODE_RATIO_CUT = 2;
    public final static int DISPLAY_MODE_RATIO_INTEGRITY = 3;

    public final static int VIDEO_DEFAULT_SCROLL_COUNT = 3;
    /**
     * Starts at 3 dp in pixels; the static block below may raise it by up to two pixels before the
     * interval constants copy it.
     */
    private static int padding = DensityUtil.dp2pxOver(HstApplication.getContext(), 3);

    static {
        int screenWidth = ScreenUtils.getScreenWidthWithCheckOrientation(HstApplication.getContext());
        int screenHeight = ScreenUtils.getScreenHeightWithCheckOrientation(HstApplication.getContext());

        // Only the shorter screen side is used, matching the landscape thumbnail formula.
        if (screenWidth >= screenHeight) {
            screenWidth = screenHeight;
        }
        // Pick a padding that lets the short side split evenly into three video blocks
        for (int i = padding; i < padding + 10; i++) {
            // Eight intervals are subtracted, as in the landscape thumbnail width. Because 8i
            // steps through every remainder mod 3, a match comes within three tries. Example:
            // short side 720 with padding 5 gives 680 (remainder 2), then padding 6 gives 672, so
            // padding becomes 6.
            if ((screenWidth - (i * 8)) % 3 == 0) {
                padding = i;
                break;
            }
        }
    }


    /**
     * These read padding after the static block has run, since static initializers execute in
     * textual order; moving them above it would capture the unadjusted value.
     */
    public static final int VIDEO_INTERVAL_LEFT = padding;
    public static final int VIDEO_INTERVAL_RIGHT = padding;
    public static final int VIDEO_INTERVAL_TOP = padding;
    public static final int VIDEO_INTERVAL_BOTTOM = padding;


    public static float VIDEO_SCALE_324 = 3f / 4f;
    public static float VIDEO_SCALE_9216 = 9f / 16f;

    /**
     * 获取指定屏幕方向情况下，每一个小视频窗口占用的控件大小<br>
     * 返回数组必定包含两个值<br>
     * 数组第一位为小视频窗口的宽，数组第二位为小视频窗口的高
     *
     * @param context     ApplicationContext
     * @param isLandscape 是否为横竖屏
     * @return 数组第一位为小视频窗口的宽，数组第二位为小视频窗口的高
     */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean isLandscape) {
        int[] size = new int[2];

        ViewGroup.LayoutParams params = computeVideoViewLayoutParams(context, isLandscape, true);

        // Adds one interval on each side of the LinearLayout size to give the full block a
        // thumbnail occupies.
        int width = params.width + VIDEO_INTERVAL_LEFT * 2;
        int height = params.height + VIDEO_INTERVAL_TOP * 2;

        size[0] = width;
        size[1] = height;

        return size;
    }

    /**
     * @param context       浏览的上下文
     * @param isLandScape   是否处于横屏状态
     * @param viewInLineear ture 代表是在Linearlayout下面<br>
     *                      false 代表在FrameLayout
     */
    public static ViewGroup.LayoutParams computeVideoViewLayoutParams(Context context, boolean isLandScape, boolean viewInLineear) {
        ViewGroup.MarginLayoutParams params;

        if (viewInLineear) {
            int videoWidth;
            int videoHeight;
            if (isLandScape) {
                // Short side minus eight intervals, split into three. Example: short side 1080
                // with padding 9 gives 336, so width 354 and height (int)(336*0.5625+18) = 207.
                int videoShortSide = (ScreenUtils.getScreenShortSideLength(context) - 8 * VIDEO_INTERVAL_LEFT) / 3;
                videoWidth = videoShortSide + VIDEO_INTERVAL_LEFT * 2;
                videoHeight = (int) (videoShortSide * VIDEO_SCALE_9216 + VIDEO_INTERVAL_TOP * 2);
            } else {
                // Portrait sizes come from a quarter of the display width: for 1080 that is 270,
                // giving width 252 and height (int)151.875 = 151.
                float screenWidth = ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                float videoLongSide = screenWidth * 1 / 4;
                videoWidth = (int) (videoLongSide - VIDEO_INTERVAL_LEFT * 2);
                videoHeight = (int) (videoLongSide * VIDEO_SCALE_9216);
            }
            params = new LinearLayout.LayoutParams(videoWidth, videoHeight);
        } else {
            params = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        }
        return params;
    }


    /**
     * 动态调整视频比例分辨率
     *
     * @param videoSize  存放长宽的数组{视频宽，视频高}
     * @param parentView 父视图
     * @return 通过计算之后的数组
     */
    public static int[] adjustVideoSize(int[] videoSize, ViewGroup parentView) {

        int[] size = new int[2];

        // The smaller of the two ratios makes the whole video fit while keeping its aspect.
        // Example: 640x480 in a 1000x500 parent scales by 500/480, giving 666x500.
        float scale = Math.min((float) parentView.getWidth() / videoSize[0], (float) parentView.getHeight() / videoSize[1]);

        size[0] = (int) (videoSize[0] * scale);
        size[1] = (int) (videoSize[1] * scale);

        // Clamped to at least one pixel, so a zero-sized parent never yields a zero-sized view.
        size[0] = size[0] < 1 ? 1 : size[0];
        size[1] = size[1] < 1 ? 1 : size[1];

        return size;
    }

    public static ViewGroup.LayoutParams computeSurfaceViewParam(int[] videoSize, int mode, ViewGroup parent) {
        // Only the ratio-integrity mode letterboxes; tile, ratio-cut, any other mode or a null
        // size fill the parent.
        if (videoSize != null && mode == DISPLAY_MODE_RATIO_INTEGRITY) {

            Logger.info(TAG, "parentView.width = " + parent.getWidth() + ", height = " + parent.getHeight());
            int[] adjustSize = VideoHelper.adjustVideoSize(videoSize, parent);
            Logger.info(TAG, "videoSize = " + videoSize[0] + ", " + videoSize[1]);
            Logger.info(TAG, "adjustVideoSize = " + adjustSize[0] + ", " + adjustSize[1]);

            // Splits the leftover space evenly so the video is centered; in the 666x500 example
            // the side margins are 167 and the top and bottom margins 0.
            int portraitMargin = (parent.getHeight() - adjustSize[1]) / 2;
            int landMargin = (parent.getWidth() - adjustSize[0]) / 2;

            Logger.info(TAG, "portraitMargin = " + portraitMargin + ", landMargin = " + landMargin);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adjustSize[0], adjustSize[1]);

            params.setMargins(landMargin, portraitMargin, landMargin, portraitMargin);

            return params;
        } else {
            return new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        }
    }

    public static int[] adjustCameraSize(Context context, VideoInfo videoInfo, Camera.Size videoSize) {
        // Returns null unless the info belongs to the local user and a camera size is known.
        if (videoInfo == null || !videoInfo.isLocalUser() || videoSize == null) {
            return null;
        }

        int[] curVideoSize = new int[2];

        // In portrait the camera height becomes the width and vice versa; in landscape the size
        // passes through unchanged.
        if (ScreenUtils.isPortrait(context)) {
            curVideoSize[0] = videoSize.height;
            curVideoSize[1] = videoSize.width;
        } else {
            curVideoSize[1] = videoSize.height;
            curVideoSize[0] = videoSize.width;
        }

        return curVideoSize;
    }

    public static boolean isVideoInVisibleLocation(VideoScreenView videoScreenView) {
        if (videoScreenView == null || videoScreenView.getContext() == null) {
            return false;
        }

        int[] location = new int[2];
        videoScreenView.getLocationOnScreen(location);

        int[] screen = ScreenUtils.getScreenSize(videoScreenView.getContext());
        if (ScreenUtils.isPortrait(videoScreenView.getContext())) {
            // Portrait tests only the horizontal axis and landscape only the vertical. The view
            // counts as hidden only when its content inside the padding lies wholly past one
            // screen edge, so a partly visible view returns true.
            if (location[0] + videoScreenView.getWidth() - videoScreenView.getPaddingRight() <= 0
                    || location[0] + videoScreenView.getPaddingLeft() >= screen[0]) {
                return false;
            }
        } else {
            if (location[1] + videoScreenView.getHeight() - videoScreenView.getPaddingBottom() <= 0
                    || location[1] + videoScreenView.getPaddingTop() >= screen[1]) {
                return false;
            }
        }
        return true;
    }


}
