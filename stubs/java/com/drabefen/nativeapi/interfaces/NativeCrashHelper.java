// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the native crash catcher.
// Plain: there is no native code, so nothing can crash natively; it only keeps the directory and callback.
package com.drabefen.nativeapi.interfaces;

import java.lang.reflect.Method;

public class NativeCrashHelper {

    private static NativeCrashHelper instance;

    private String crashDir;
    private Method callback;

    public static synchronized NativeCrashHelper getInstance() {
        if (instance == null) {
            instance = new NativeCrashHelper();
        }
        return instance;
    }

    public int initHelper(String crashDir, Method callback) {
        this.crashDir = crashDir;
        this.callback = callback;
        return 0;
    }
}
