/*
 * Wraps a main-looper Handler so one Runnable fires the callback once after delay ms, always on
 * the main thread, whatever thread calls start.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

/**
 * 单次计时器：start 后经过 delay 毫秒在主线程回调 onTime；再次 start 重新计时，stop 取消
 */
public class Timer {

    private final long delay;
    private final TimerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            callback.onTime();
        }
    };

    public Timer(long delay, TimerCallback callback) {
        this.delay = delay;
        this.callback = callback;
    }

    public void start() {
        // Removing first keeps a single pending run: with delay 3000, start at 0 and again at 2000
        // fires once, at 5000.
        handler.removeCallbacks(timeRunnable);
        handler.postDelayed(timeRunnable, delay);
    }

    public void stop() {
        handler.removeCallbacks(timeRunnable);
    }

    public static abstract class TimerCallback {
        protected abstract void onTime();
    }
}
