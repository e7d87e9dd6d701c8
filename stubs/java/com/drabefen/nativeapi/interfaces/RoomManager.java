// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): room-wide requests (layout, full screen,
// video switch, roll-call answer, picture share). Each is accepted and reported back through MeetingCoreNotify.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomWndState;

public class RoomManager {

    private static RoomManager instance;

    public static synchronized RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    public void setRoomWndState(RoomWndState state) {
        ConfRoom.get().setWndState(state);
    }

    public RoomWndState getRoomWndState() {
        return ConfRoom.get().getWndState();
    }

    public void setVideoFullScreen(long userId, byte mediaId, boolean fullScreen) {
        ConfRoom.get().setVideoFullScreen(userId, mediaId, fullScreen);
    }

    public void switchWithFirstVideo(long userId, byte mediaId) {
        ConfRoom.get().switchWithFirstVideo(userId, mediaId);
    }

    public void answerRollCall(int rollCallId) {
        ConfRoom.get().answerRollCall(rollCallId);
    }

    /** @return 共享 id，未在房间中时 -1 */
    public int sharePicture(String path, int width, int height) {
        return ConfRoom.get().sharePicture(path, width, height);
    }

    public void stopShare(int shareId) {
        ConfRoom.get().stopShare(shareId);
    }
}
