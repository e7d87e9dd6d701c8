package com.drabefen.fastmeetingcloud.domain;

/**
 * 会议室信息（由 Gson 解析，目前只保存，不读取字段）
 */
public class MeetingRoomInfo {
}
