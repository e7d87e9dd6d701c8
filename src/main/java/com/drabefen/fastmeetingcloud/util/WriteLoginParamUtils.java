/*
 * Every setter follows the same read-modify-write. It fetches the cached parameter object from
 * ConfDataContainer and changes some fields. It then puts the object back in the cache and
 * persists it through ConfConfig. Login fields go through saveLoginParam, while the port lives in
 * a separate network parameter object with its own cache and write calls. Each call starts from
 * the current cached object, so fields it does not touch keep their earlier values.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 写会议核心的登录参数：服务器地址和端口、登录账号，以及断线重进用的会议和本地用户信息、正常退出标志。
 * 每次同时写入核心的缓存（本次会话使用）和核心保存的配置。
 */
public class WriteLoginParamUtils {

    public static void setServerAddress(String serverAddress) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // The flag is raised together with the address on each call and is never cleared here.
        loginParam.setServerAddr = true;
        loginParam.lastServerAddr = serverAddress;
        saveLoginParam(loginParam);
    }

    public static void setServerPort(long serverPort) {
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.setServerPort = true;
        // The port sits in the network parameters, not the login parameters, so it needs its own
        // cache and config writes.
        networkParam.serverPort = serverPort;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfConfig.getInstance().writeNetworkParam(networkParam);
    }

    public static void setLoginAccount(String userName, String password) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userName = userName;
        loginParam.password = password;
        saveLoginParam(loginParam);
    }

    /**
     * 保存断线重进需要的会议和本地用户信息
     */
    public static void saveMeetingAndLocalUserInfo(BaseUser localUser, long meetingId, String meetingName) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastRoomId = meetingId;
        // A null name is stored as empty. A null user leaves the earlier user id and nickname
        // unchanged, while the meeting id and name are still updated.
        loginParam.lastRoomName = meetingName == null ? "" : meetingName;
        if (localUser != null) {
            loginParam.lastUserId = localUser.getUserID();
            loginParam.lastNickName = localUser.getNickName();
        }
        saveLoginParam(loginParam);
    }

    /**
     * 正常退出标志：false 表示会议中，异常退出后可以重进
     */
    public static void setNormalExitToCacheAndLocal(boolean isNormalExit) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.isNormalExit = isNormalExit;
        saveLoginParam(loginParam);
    }

    /**
     * Both writes are needed: the cache serves the running session and the config is what the core
     * keeps.
     */
    private static void saveLoginParam(LoginParam loginParam) {
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfConfig.getInstance().writeLoginParam(loginParam);
    }
}
