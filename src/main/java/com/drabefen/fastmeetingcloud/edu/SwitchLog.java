/*
 * Static logging calls under a settable shared tag; each level method takes a message, and the
 * bodies shown here do nothing with it.
 */
package com.drabefen.fastmeetingcloud.edu;

/**
 * 控制开关日志输出
 */
public class SwitchLog {
    // 日志输出标志
    private static final boolean DEBUG = false;

    private static String TAG = "lgw";

    public static void setTAG(String tag) {
        TAG = tag;
    }

    public static void ver(String log) {
    }

    public static void err(String log) {
    }

    public static void warn(String log) {
    }

    public static void debug(String log) {
    }

    public static void info(String log) {
    }
}
