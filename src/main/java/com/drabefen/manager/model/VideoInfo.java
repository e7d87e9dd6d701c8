/*
 * One video stream in the meeting list, identified by user id and media channel. VideoModel
 * creates and reorders these and hands out copies. Setters are package-private, and copyTo lets UI
 * code refill an object it already holds.
 */
package com.drabefen.manager.model;

/**
 * 一路视频（用户 + 视频通道）。同一用户同一通道视为同一路视频。
 * 空的 VideoInfo（用户 0、无 videoUser）是大图块的占位。
 */
public class VideoInfo {

    private long userId;
    private byte mediaId;
    /** 在视频列表中的位置，0 为大图块 */
    private int position;
    private boolean localUser;
    /**
     * Defaults to true. VideoModel overwrites it with its own enable flag when it creates entries.
     */
    private boolean receiveVideo = true;
    private boolean fullScreen;
    private BaseUser videoUser;

    public VideoInfo() {
    }

    VideoInfo(BaseUser user, byte mediaId) {
        this.userId = user.getUserID();
        this.mediaId = mediaId;
        this.localUser = user.isLocalUser();
        this.videoUser = user;
    }

    public long getUserId() {
        return userId;
    }

    public byte getMediaId() {
        return mediaId;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public boolean isLocalUser() {
        return localUser;
    }

    public boolean isReceiveVideo() {
        return receiveVideo;
    }

    void setReceiveVideo(boolean receiveVideo) {
        this.receiveVideo = receiveVideo;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public BaseUser getVideoUser() {
        return videoUser;
    }

    /**
     * 把本对象的内容拷贝到 target 并返回 target，持有 target 的界面因此不用换对象
     */
    public VideoInfo copyTo(VideoInfo target) {
        target.userId = userId;
        target.mediaId = mediaId;
        target.position = position;
        target.localUser = localUser;
        target.receiveVideo = receiveVideo;
        target.fullScreen = fullScreen;
        // The user object is shared, not copied.
        target.videoUser = videoUser;
        return target;
    }

    VideoInfo copy() {
        return copyTo(new VideoInfo());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoInfo)) {
            return false;
        }
        VideoInfo other = (VideoInfo) o;
        // Only user and channel are compared; position, flags and the user object are ignored.
        // This lets indexOf find the same stream in a list of copies.
        return userId == other.userId && mediaId == other.mediaId;
    }

    @Override
    public int hashCode() {
        // Folds the long id the same way Long.hashCode does, multiplies by 31 and adds the signed
        // byte channel, which stays consistent with equals.
        return (int) (userId ^ (userId >>> 32)) * 31 + mediaId;
    }

    @Override
    public String toString() {
        return "VideoInfo{userId=" + userId + ", mediaId=" + mediaId + ", position=" + position + ", local=" + localUser
                + ", receive=" + receiveVideo + ", full=" + fullScreen
                + ", user=" + (videoUser == null ? null : videoUser.getNickName()) + "}";
    }
}
