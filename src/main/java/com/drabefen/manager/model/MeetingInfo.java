/*
 * Mutable layout state of the current meeting. MeetingModel updates one shared instance and passes
 * it to its observers, starting in video layout with a four-way split.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 当前会议的布局信息，MeetingModel 通知观察者时作为参数传出。
 */
public class MeetingInfo {
    public long meetingId;
    public String meetingName;
    public MeetingModel.LayoutType layoutType = MeetingModel.LayoutType.VIDEO_LAYOUT;
    public MeetingModel.DataActive dataActive = MeetingModel.DataActive.DATA_DEFAULT;
    public RoomWndState.SplitStyle splitStyle = RoomWndState.SplitStyle.SPLIT_STYLE_4;
}
