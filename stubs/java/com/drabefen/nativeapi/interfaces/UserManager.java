// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the participants and the requests about
// their rights (speech, main speaker, video). Each request is accepted and reported by onUserStateChanged.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserManager {

    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public RoomUserInfo getLocalUser() {
        RoomUserInfo user = ConfRoom.get().getUser(ConfRoom.get().getLocalUserId());
        return user == null ? new RoomUserInfo() : user;
    }

    public long getLocalUserId() {
        return ConfRoom.get().getLocalUserId();
    }

    public void requestSpeech(long userId, int state) {
        ConfRoom.get().setUserState(userId, 0, state);
    }

    public void requestMainSpeaker(long userId, int state) {
        ConfRoom.get().setUserState(userId, 1, state);
    }

    public void requestVideo(long userId, byte mediaId, int state) {
        ConfRoom.get().setUserState(userId, 2, state);
    }
}
