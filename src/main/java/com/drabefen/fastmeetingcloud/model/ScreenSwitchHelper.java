/*
 * Turns raw sensor angles from an OrientationEventListener into screen-orientation constants and
 * forwards each usable reading to one listener. startScreenSwitchListener sets the listener and
 * enables the sensor. stopScreenSwitchListener disables it but keeps the listener and the last
 * orientation, so getSavedOrientation still returns the last value.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;

/**
 * 根据重力传感器判断屏幕方向并回调（值为 ActivityInfo.SCREEN_ORIENTATION_*）
 */
public class ScreenSwitchHelper {

    private static final String TAG = "ScreenSwitchHelper";

    private OrientationListener orientationListener;
    /**
     * 传感器最后一次给出的方向，默认竖屏
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private final OrientationEventListener sensorListener = new OrientationEventListener(HstApplication.getContext()) {
        @Override
        public void onOrientationChanged(int degree) {
            // Readings with no clear orientation are dropped before savedOrientation changes, so
            // it only ever holds portrait or one of the two landscapes.
            int orientation = toScreenOrientation(degree);
            // 平放或接近倒置时不切换
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                return;
            }
            if (orientation != savedOrientation) {
                Logger.info(TAG, "orientation changed, degree = " + degree + ", orientation = " + orientation);
                savedOrientation = orientation;
            }
            // 每次都回调：旋转开关是后打开的，也能随传感器转过去（是否真的旋转由监听方判断）
            if (orientationListener != null) {
                orientationListener.onOrientationChanged(orientation);
            }
        }
    };

    private static int toScreenOrientation(int degree) {
        if (degree == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        // Degrees run 0 to 359: 315 to 44 is portrait, 45 to 134 reverse landscape, 225 to 314
        // landscape, and 135 to 224 unspecified; for example 100 gives reverse landscape and 180
        // is ignored.
        if (degree >= 315 || degree < 45) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degree >= 45 && degree < 135) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degree >= 225) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public void startScreenSwitchListener(OrientationListener listener) {
        orientationListener = listener;
        sensorListener.enable();
    }

    public void stopScreenSwitchListener() {
        sensorListener.disable();
    }

    public int getSavedOrientation() {
        return savedOrientation;
    }

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }
}
