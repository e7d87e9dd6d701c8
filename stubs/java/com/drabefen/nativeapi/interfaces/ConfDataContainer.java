// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the parameters the core uses for the
// current session (the login reads the server address and port from here).
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;

public class ConfDataContainer {

    private static ConfDataContainer instance;

    private LoginParam loginParam = new LoginParam();
    private NetworkParam networkParam = new NetworkParam();

    public static synchronized ConfDataContainer getInstance() {
        if (instance == null) {
            instance = new ConfDataContainer();
        }
        return instance;
    }

    public synchronized void setLoginInfoToCache(LoginParam param) {
        loginParam = param.copy();
    }

    public synchronized void setLoginNetworkParamToCache(NetworkParam param) {
        networkParam = param.copy();
    }

    public synchronized LoginParam getLoginInfoFromCache() {
        return loginParam.copy();
    }

    public synchronized NetworkParam getLoginNetworkParamFromCache() {
        return networkParam.copy();
    }
}
