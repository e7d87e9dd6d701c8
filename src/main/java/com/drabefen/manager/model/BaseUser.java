/*
 * Holds one participant's role, speech, video and main-speaker states, permissions and device
 * flags. update copies a RoomUserInfo in and reports which watched fields changed as OR-ed flags.
 * The local-user flag is fixed at construction, and the watch-video flag changes only through
 * setWatchVideo.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会人。UserModel 为每个用户只保留一个对象，状态变化时原地更新，
 * 因此 VideoInfo 等持有的引用总是当前状态。
 */
public class BaseUser {

    private long userID;
    private String nickName = "";
    private int role = RoomUserInfo.ROLE_ATTENDER;
    private int mainSpeakerState = RoomUserInfo.STATE_NONE;
    private int speechState = RoomUserInfo.STATE_NONE;
    private int videoState = RoomUserInfo.STATE_NONE;
    /**
     * Always holds at least one channel: channel 0 from construction, and update never leaves the
     * list empty.
     */
    private final List<Byte> videoChannelList = new ArrayList<>();
    private boolean audioPermission = true;
    private boolean videoPermission = true;
    private boolean audioDeviceConnected = true;
    private boolean videoDeviceConnected = true;
    private final boolean localUser;
    /** 本地用户只在本地观看自己的摄像头，没有广播 */
    private boolean watchVideo;

    BaseUser(long userID, boolean localUser) {
        this.userID = userID;
        this.localUser = localUser;
        videoChannelList.add((byte) 0);
    }

    /**
     * 用会议核心上报的状态更新，返回变化了的标志位之和
     */
    int update(RoomUserInfo info) {
        // The comparisons come before the assignments below; in the reverse order each field would
        // be compared with itself and no change would be reported.
        int changed = 0;
        if (!nickName.equals(info.nickName)) {
            changed |= UserHelper.UPDATE_NICKNAME;
        }
        if (role != info.role) {
            changed |= UserHelper.UPDATE_ROLE;
        }
        if (speechState != info.audioState) {
            changed |= UserHelper.UPDATE_SPEECH;
        }
        if (videoState != info.videoState) {
            changed |= UserHelper.UPDATE_VIDEO;
        }
        // The main-speaker state comes from the dataState field of RoomUserInfo.
        if (mainSpeakerState != info.dataState) {
            changed |= UserHelper.UPDATE_MAIN_SPEAKER;
        }
        // userID is overwritten from info as well, so the object takes whatever id the core
        // reports.
        userID = info.userId;
        // A null nickname is stored as the empty string, so getNickName never returns null.
        nickName = info.nickName == null ? "" : info.nickName;
        role = info.role;
        speechState = info.audioState;
        videoState = info.videoState;
        mainSpeakerState = info.dataState;
        // Permissions and device-connected flags are copied without setting any change flag, so
        // the returned value never reflects them.
        audioPermission = info.audioPermission;
        videoPermission = info.videoPermission;
        audioDeviceConnected = info.audioDeviceConnected;
        videoDeviceConnected = info.videoDeviceConnected;
        videoChannelList.clear();
        // Channel ids run from 0 to count-1: a count of 3 gives [0, 1, 2], and a count of 0 or
        // below still gives [0].
        for (int i = 0; i < Math.max(1, info.videoChannelCount); i++) {
            videoChannelList.add((byte) i);
        }
        return changed;
    }

    void setWatchVideo(boolean watchVideo) {
        this.watchVideo = watchVideo;
    }

    public long getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isLocalUser() {
        return localUser;
    }

    public boolean isMainSpeakerDone() {
        return mainSpeakerState == RoomUserInfo.STATE_DONE;
    }

    public boolean isMainSpeakerNone() {
        return mainSpeakerState == RoomUserInfo.STATE_NONE;
    }

    public boolean isMainSpeakerWait() {
        return mainSpeakerState == RoomUserInfo.STATE_WAIT;
    }

    public boolean isSpeechNone() {
        return speechState == RoomUserInfo.STATE_NONE;
    }

    public boolean isSpeechWait() {
        return speechState == RoomUserInfo.STATE_WAIT;
    }

    public boolean isSpeechDone() {
        return speechState == RoomUserInfo.STATE_DONE;
    }

    public boolean isVideoNone() {
        return videoState == RoomUserInfo.STATE_NONE;
    }

    public boolean isVideoDone() {
        return videoState == RoomUserInfo.STATE_DONE;
    }

    public boolean hasWatchVideo() {
        return watchVideo;
    }

    public boolean isChair() {
        return role == RoomUserInfo.ROLE_CHAIR;
    }

    public boolean isTelephoneUser() {
        return role == RoomUserInfo.ROLE_TELEPHONE;
    }

    public boolean isAttender() {
        return role == RoomUserInfo.ROLE_ATTENDER;
    }

    public boolean checkAudioPermission() {
        return audioPermission;
    }

    public boolean checkVideoPermission() {
        return videoPermission;
    }

    public boolean isAudioDeviceConnected() {
        return audioDeviceConnected;
    }

    public boolean isVideoDeviceConnected() {
        return videoDeviceConnected;
    }

    public List<Byte> getVideoChannelList() {
        // Returns the live list, which update clears and refills in place, so a caller holding it
        // sees later changes.
        return videoChannelList;
    }

    @Override
    public String toString() {
        return "BaseUser{id=" + userID + ", nick=" + nickName + ", local=" + localUser + ", main=" + mainSpeakerState
                + ", speech=" + speechState + ", video=" + videoState + ", watch=" + watchVideo + "}";
    }
}
