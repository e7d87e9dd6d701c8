/*
 * Lazy singleton that answers server questions from the login info cached in ConfDataContainer.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 会议服务器管理
 */
public class ServerManager {

    private static ServerManager instance;

    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /**
     * 当前登录的是否为默认的云服务器（FM 服务器，有 boss 接口）；登录参数里设置了服务器地址时为 false
     */
    public boolean isCurFMServer() {
        // Reads the cached login info on every call, so the answer follows the latest login.
        return !ConfDataContainer.getInstance().getLoginInfoFromCache().setServerAddr;
    }
}
