package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.config.ConfigService;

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
     * 当前是否使用默认的云服务器（FM 服务器，有 boss 接口）；自行设置了服务器地址时为 false
     */
    public boolean isCurFMServer() {
        return ConfigService.loadConfig(null, HstApplication.getContext()).isSaveDefaultServer;
    }
}
