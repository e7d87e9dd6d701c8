// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): one participant as the server reports it.
package com.drabefen.nativeapi.adaptor;

public class RoomUserInfo {
    /** dataState / audioState / videoState: none, applying, done */
    public static final int STATE_NONE = 0;
    public static final int STATE_WAIT = 1;
    public static final int STATE_DONE = 2;

    public static final int ROLE_ATTENDER = 0;
    public static final int ROLE_CHAIR = 1;
    public static final int ROLE_TELEPHONE = 2;

    public long userId;
    public String nickName = "";
    public int role = ROLE_ATTENDER;
    /** 主讲权限状态 */
    public int dataState = STATE_NONE;
    /** 发言状态 */
    public int audioState = STATE_NONE;
    /** 视频广播状态（第 0 路） */
    public int videoState = STATE_NONE;
    public int videoChannelCount = 1;
    public boolean audioPermission = true;
    public boolean videoPermission = true;
    public boolean audioDeviceConnected = true;
    public boolean videoDeviceConnected = true;

    public RoomUserInfo copy() {
        RoomUserInfo u = new RoomUserInfo();
        u.userId = userId;
        u.nickName = nickName;
        u.role = role;
        u.dataState = dataState;
        u.audioState = audioState;
        u.videoState = videoState;
        u.videoChannelCount = videoChannelCount;
        u.audioPermission = audioPermission;
        u.videoPermission = videoPermission;
        u.audioDeviceConnected = audioDeviceConnected;
        u.videoDeviceConnected = videoDeviceConnected;
        return u;
    }
}
