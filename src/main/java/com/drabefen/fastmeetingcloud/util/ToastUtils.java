/*
 * Shows toasts from any thread. Each public overload resolves a text and a duration, and the
 * shared show method then either displays directly on the main thread or posts to a handler bound
 * to the main looper. Overloads without a context use the application context from
 * BaseApplication.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.drabefen.manager.application.BaseApplication;

/**
 * 吐司工具，可在任意线程调用，统一切到主线程显示。
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posts from background threads run on the
     * UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void shortToast(int resId) {
        show(BaseApplication.getContext(), resId, Toast.LENGTH_SHORT);
    }

    public static void shortToast(String text) {
        show(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void longToast(int resId) {
        show(BaseApplication.getContext(), resId, Toast.LENGTH_LONG);
    }

    public static void longToast(String text) {
        show(BaseApplication.getContext(), text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, int resId, int duration) {
        // The resource is resolved on the calling thread, before any switch to the main thread.
        show(context, context.getString(resId), duration);
    }

    private static void show(final Context context, final String text, final int duration) {
        // The toast is built with the application context, so it does not hold the caller's
        // activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            // Posted toasts appear after the main thread's current work, so their order relative
            // to toasts shown directly on the main thread can differ.
            mainHandler.post(() -> Toast.makeText(appContext, text, duration).show());
        }
    }
}
