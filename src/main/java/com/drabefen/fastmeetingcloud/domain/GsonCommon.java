/*
 * Gson target for the outer room-info response; only roomInfo is mapped.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 会议室信息接口返回的外层数据
 */
public class GsonCommon {

    private MeetingRoomInfo roomInfo;

    public MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
