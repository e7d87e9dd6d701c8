/*
 * Counts started activities across the app through lifecycle callbacks. Each start adds one and
 * each stop subtracts one, and isAppForeground reports whether the count is above zero.
 * registerLifecycleCallbacks must run before isAppForeground gives a meaningful answer.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听所有界面的生命周期，记录应用是否在前台。
 */
public class ScreenDeskUtil {

    private static int startedCount;

    public static void registerLifecycleCallbacks(Application application) {
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When the app moves from one activity to another, the new one starts before the
                // old one stops, so the count stays above zero across the switch.
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * @return 是否有界面处于可见状态
     */
    public static boolean isAppForeground() {
        return startedCount > 0;
    }
}
