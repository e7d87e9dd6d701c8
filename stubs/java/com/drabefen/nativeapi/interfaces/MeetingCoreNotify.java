// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the callbacks of the meeting server.
// The stand-in delivers them on the main looper, after the request that caused them returned.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RollCallInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

public interface MeetingCoreNotify {
    int RESULT_OK = 0;
    int RESULT_EMPTY_ACCOUNT = 1;
    int RESULT_NOT_LOGIN = 2;
    int RESULT_INVALID_ROOM = 3;

    int CONNECT_STATE_CONNECTED = 0;
    int CONNECT_STATE_LOST = 1;

    void onLoginResult(int result);

    void onEnterRoomResult(int result, RoomInfo roomInfo);

    void onUserEnter(RoomUserInfo user);

    void onUserLeave(long userId);

    void onUserStateChanged(RoomUserInfo user);

    void onRoomWndStateChanged(RoomWndState state);

    void onVideoFullScreen(long userId, byte mediaId, boolean fullScreen);

    void onVideoSwitchWithFirst(long userId, byte mediaId);

    void onRollCallStart(RollCallInfo info);

    void onRollCallEnd(int rollCallId, boolean answered);

    void onShareAdded(int shareId, String path, int width, int height, long ownerId);

    void onShareRemoved(int shareId);

    void onConnectStateChanged(int state);
}
