/*
 * The flag is a volatile static, so a write from any thread is seen by other threads.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 记录最近一次检测更新的结论：是否有可用的新版本。
 */
public class CheckUpdateHelper {

    private static volatile boolean updatable = false;

    public static void setUpdatable(boolean updatable) {
        CheckUpdateHelper.updatable = updatable;
    }
}
