/*
 * Builds full request URLs by joining the server from the default configuration with a fixed path
 * looked up by interface name.
 */
package com.drabefen.manager.config;

import android.text.TextUtils;

import com.drabefen.manager.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 会议服务器（boss）上各接口的完整地址：服务器取自默认配置的 serverIp。
 */
public class ServerConfig {

    /**
     * Maps each interface name to its URL path; filled once when the class is initialised and only
     * read afterwards.
     */
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("OAUTH_GET_TOKEN", "/oauth/token");
        PATHS.put("INTERFACE_QUERY_MEETINGROOMINFO_NEW", "/api/room/getRoomInfo");
        PATHS.put("INTERFACE_QUERY_ALLMEETINGROOM", "/api/room/list");
        PATHS.put("INTERFACE_QUERY_USERINFO", "/api/user/current");
        PATHS.put("INTERFACE_QUERY_REMINDMESSAGE", "/api/product/remind");
        PATHS.put("ALLMANAGERMEEINGROOM", "/api/room/managedList");
        PATHS.put("INTERFACE_QUERY_MEETINGROOMINFO", "/api/room/info");
        PATHS.put("INTERFACE_CREATE_MEETINGROOM", "/api/room/create");
        PATHS.put("INTERFACE_EDIT_MEETINGROOM", "/api/room/edit");
        PATHS.put("INTERFACE_QUERY_MOBILECODE", "/api/user/mobileCode");
        PATHS.put("INTERFACE_CREATE_USER_V2", "/api/user/register");
        PATHS.put("INTERFACE_REMOVE_MEETINGROOM", "/api/room/remove");
        PATHS.put("INTERFACE_CREATE_BINDINFO", "/api/user/bind/");
        PATHS.put("INTERFACE_CHECK_UPDATE", "/api/update/check");
        PATHS.put("INTERFACE_UPLOAD_DEVICE_INFO", "/api/analysis/deviceInfo");
    }

    /**
     * @param key 接口名
     * @return 接口的完整地址；没有设置服务器或接口名未知时为 ""（交给 Request.Builder.url 会抛 IllegalArgumentException）
     */
    public static String getAddress(String key) {
        String path = PATHS.get(key);
        // Read on every call, so a new serverIp set on the cached default entity applies to the
        // next address built.
        String server = ConfigService.loadConfig(null, BaseApplication.getContext()).serverIp;
        if (path == null || TextUtils.isEmpty(server)) {
            return "";
        }
        return (server.startsWith("http") ? server : "http://" + server) + path;
    }
}
