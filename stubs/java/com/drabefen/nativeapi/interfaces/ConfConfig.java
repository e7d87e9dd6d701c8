// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the core's stored configuration
// (login and network parameters, video send parameters, client configuration), kept in memory.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.VideoParam;

import java.util.HashMap;
import java.util.Map;

public class ConfConfig {

    private static ConfConfig instance;

    private LoginParam loginParam = new LoginParam();
    private NetworkParam networkParam = new NetworkParam();
    private final Map<Byte, VideoParam> videoParams = new HashMap<>();
    private final ClientConfig clientConfig = new ClientConfig();

    public static synchronized ConfConfig getInstance() {
        if (instance == null) {
            instance = new ConfConfig();
        }
        return instance;
    }

    public synchronized LoginParam readLoginParam() {
        return loginParam.copy();
    }

    public synchronized void writeLoginParam(LoginParam param) {
        loginParam = param.copy();
    }

    public synchronized NetworkParam readNetworkParam() {
        return networkParam.copy();
    }

    public synchronized void writeNetworkParam(NetworkParam param) {
        networkParam = param.copy();
    }

    public synchronized VideoParam readVideoParam(byte mediaId) {
        VideoParam param = videoParams.get(mediaId);
        return param == null ? new VideoParam() : param.copy();
    }

    public synchronized void writeVideoParam(byte mediaId, VideoParam param) {
        videoParams.put(mediaId, param.copy());
    }

    public ClientConfig readClientConfig() {
        return clientConfig;
    }
}
