/*
 * Turns each connectivity broadcast into an event-bus NETWORK_CHANGED event that carries the
 * current network type.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播(在 AndroidManifest.xml 中注册)。每次网络变化都把当前网络类型
 * (-1 无网络，1 WIFI，0/2 移动网络)以 BaseDto(104) 发给页面和播放器。
 * onReceive 在主线程运行，订阅者可以直接操作界面。
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The type is queried when the broadcast is handled, not read from the intent.
        int netType = NetUtils.getNetType();
        Logger.info(TAG, "network changed, type:" + netType);
        EventBus.getDefault().post(new BaseDto(BaseDto.NETWORK_CHANGED, netType));
    }
}
