// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the core entry point (init, login,
// entering and leaving the room, the network hint). Plain: no network, no media; the meeting is ConfRoom.
package com.drabefen.nativeapi.interfaces;

public class MeetingCore {

    public enum MeetingCorePlatform {
        PLATFORM_PHONE,
        PLATFORM_PAD
    }

    private static MeetingCore instance;

    private String xmlName;
    private String configXml;
    private String filesPath;
    private MeetingCorePlatform platform;

    public static synchronized MeetingCore getInstance() {
        if (instance == null) {
            instance = new MeetingCore();
        }
        return instance;
    }

    public void init(String xmlName, String configXml, String filesPath, MeetingCorePlatform platform) {
        this.xmlName = xmlName;
        this.configXml = configXml;
        this.filesPath = filesPath;
        this.platform = platform;
    }

    public String getConfigXml() {
        return configXml;
    }

    public void setNotify(MeetingCoreNotify notify) {
        ConfRoom.get().setNotify(notify);
    }

    /** 用缓存中的服务器地址登录；结果由 onLoginResult 回报，只拒绝空账号 */
    public int login(String userName, String password) {
        return ConfRoom.get().login(userName, password);
    }

    /** 结果由 onEnterRoomResult 回报；房间不存在时按该号创建 */
    public int enterRoom(long roomId, String password, String nickName) {
        return ConfRoom.get().enterRoom(roomId, password, nickName);
    }

    public void quitRoom() {
        ConfRoom.get().quitRoom();
    }

    /** 设备网络变化；会中连接状态随之由 onConnectStateChanged 回报 */
    public void onNetworkChanged(boolean available) {
        ConfRoom.get().setNetworkAvailable(available);
    }
}
