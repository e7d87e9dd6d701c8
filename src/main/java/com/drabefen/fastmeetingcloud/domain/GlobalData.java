/*
 * Process-wide static holders for the login token, the room info, the in-meeting flag and a string
 * cache used by web page script. Only the cache is guarded by a lock; the other fields are plain
 * statics.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的全局数据：登录 token、当前会议室信息、是否在会中，以及网页 JS 的非用户级缓存。
 */
public class GlobalData {

    private static HttpLoginInfo httpLoginInfo;
    private static MeetingRoomInfo roomInfo;
    /**
     * LoadingActivity sets this to true after entering a room, and it polls the flag before
     * starting a new meeting.
     */
    private static boolean isMeetingEnter;
    // 旧版私有服务器走会议核心的升级检查，新版走 http 接口
    private static boolean isOldPrivateServer;
    private static final Map<String, String> hstJsCaches = new HashMap<>();

    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    public static void setHttpLoginInfo(HttpLoginInfo loginInfo) {
        httpLoginInfo = loginInfo;
    }

    public static void setRoomInfo(MeetingRoomInfo info) {
        roomInfo = info;
    }

    public static void setIsMeetingEnter(boolean enter) {
        isMeetingEnter = enter;
    }

    public static boolean isMeetingEnter() {
        return isMeetingEnter;
    }

    public static boolean isOldPrivateServer() {
        return isOldPrivateServer;
    }

    /**
     * @param value 为 null 时删除该 key
     */
    public static void addHstJsCaches(String key, String value) {
        // Both accessors lock on the map itself, so concurrent put, remove and get calls on the
        // HashMap do not interleave.
        synchronized (hstJsCaches) {
            if (value == null) {
                hstJsCaches.remove(key);
            } else {
                hstJsCaches.put(key, value);
            }
        }
    }

    public static String getHstJsCaches(String key) {
        synchronized (hstJsCaches) {
            return hstJsCaches.get(key);
        }
    }
}
