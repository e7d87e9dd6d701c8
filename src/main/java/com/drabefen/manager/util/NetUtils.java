/*
 * Reports the active network's type through the application context. It returns -1 when there is
 * no connectivity service, no active network, or the active network is not connected.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.manager.application.BaseApplication;

/**
 * 当前网络类型。
 */
public class NetUtils {

    public static final int NET_TYPE_NONE = -1;

    /**
     * @return -1 无网络；否则为 ConnectivityManager 的类型：0 移动网络，1 WiFi，2 移动彩信网络等
     */
    public static int getNetType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NET_TYPE_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is still connecting counts as no network.
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        return info.getType();
    }
}
