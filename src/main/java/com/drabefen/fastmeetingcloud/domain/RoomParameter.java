/*
 * Room settings exposed only through getters. Each password pairs with a boolean enable flag.
 * Unset int fields stay 0 and booleans stay false.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 创建或编辑会议室时的参数
 */
public class RoomParameter {

    private String roomId;
    private String roomName;
    // 入会验证方式，0 表示解析有问题
    private int loginType;
    private int maxUserCount;
    private boolean enableChairPassword;
    private String chairPassword;
    private boolean enableMeetingPassword;
    private String roomPassword;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public boolean isEnableChairPassword() {
        return enableChairPassword;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public boolean isEnableMeetingPassword() {
        return enableMeetingPassword;
    }

    public String getRoomPassword() {
        return roomPassword;
    }
}
