/*
 * Holds two meeting helpers. One asks the meeting model whether video is wanted. The other clears
 * the rejoin target saved by the core: it reads the cached login parameters and writes them back
 * both to the cache and to the core's stored config.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 会议相关的工具方法
 */
public class MeetingUtils {

    /**
     * 进入会议时是否需要打开摄像头：纯音频会议不打开
     */
    public static boolean isNeedOpenCamera() {
        return !MeetingModel.getInstance().isAudioMeeting();
    }

    /**
     * 正常离开会议后清除该会议的重进记录（会议核心保存的上次会议），其他会议的记录不动
     */
    public static void clearRoomNodeId(long meetingId) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Only the matching meeting is cleared; for any other id nothing is written and the saved
        // rejoin data stays.
        if (loginParam.lastRoomId != meetingId) {
            return;
        }
        loginParam.lastRoomId = 0;
        loginParam.lastRoomName = "";
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfConfig.getInstance().writeLoginParam(loginParam);
    }
}
