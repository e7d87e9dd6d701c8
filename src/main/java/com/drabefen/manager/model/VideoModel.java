/*
 * Keeps the ordered list of visible videos, where index 0 is the large tile. UserModel and
 * MeetingModel call the package-private handlers when a user's video, main-speaker, full-screen or
 * switch state changes. Each handler edits the list under the object lock, renumbers positions,
 * and notifies outside the lock. Public broadcast methods only send requests to RoomManager or
 * UserManager, and the list changes when the reports come back; local watching is the exception
 * and updates the list directly.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.RoomManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会议中的视频列表。位置 0 是大图块：主讲人的视频总在最前。
 * 变化以 VideoObserverMessage 通知观察者，总在主线程；消息里的列表是副本，
 * changedVideoInfo 是该副本中的那一项。新观察者注册后会补收一遍当前已有的视频（VIDEO_ADD）。
 */
public class VideoModel extends Observable {

    private static final String TAG = "VideoModel";

    public enum VideoMessageType {
        VIDEO_ADD,
        VIDEO_REMOVE,
        VIDEO_CHANGE_POS,
        VIDEO_FULL_SCREEN,
        VIDEO_UPDATE_RECEIVE_STATE,
        VIDEO_OPEN_RENDER
    }

    public static class VideoObserverMessage {
        private final VideoMessageType messageType;
        private final List<VideoInfo> message;
        private final VideoInfo changedVideoInfo;

        VideoObserverMessage(VideoMessageType messageType, List<VideoInfo> message, VideoInfo changedVideoInfo) {
            this.messageType = messageType;
            this.message = message;
            this.changedVideoInfo = changedVideoInfo;
        }

        public VideoMessageType getMessageType() {
            return messageType;
        }

        /** 当前全部视频 */
        public List<VideoInfo> getMessage() {
            return message;
        }

        public VideoInfo getChangedVideoInfo() {
            return changedVideoInfo;
        }
    }

    private static VideoModel instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Observers registered but not yet sent the current list.
     */
    private final List<Observer> newObservers = new ArrayList<>();
    /** 是否接收视频（设置项与前后台决定） */
    private boolean videoEnable = true;

    public static synchronized VideoModel getInstance() {
        if (instance == null) {
            instance = new VideoModel();
        }
        return instance;
    }

    @Override
    public synchronized void addObserver(final Observer o) {
        super.addObserver(o);
        newObservers.add(o);
        // The replay is posted, so it runs on the main thread after the current work; deleting the
        // observer before then cancels it.
        mainHandler.post(() -> replayTo(o));
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
        newObservers.remove(o);
    }

    private void replayTo(Observer o) {
        List<VideoInfo> current;
        synchronized (this) {
            // A false result means the observer was deleted before the post ran.
            if (!newObservers.remove(o)) {
                return;
            }
            // A snapshot, so the loop is unaffected by list changes; each message is still built
            // from the list as it is at that moment.
            current = new ArrayList<>(videoInfos);
        }
        for (VideoInfo info : current) {
            VideoObserverMessage message = buildMessage(VideoMessageType.VIDEO_ADD, info);
            // Skips entries removed between the snapshot and building the message.
            if (message.getChangedVideoInfo() != null) {
                o.update(this, message);
            }
        }
    }

    /**
     * 本地摄像头预览用的视频信息
     */
    public void createLocalVideoInfo(VideoInfo target) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Fills the caller's object with the local user's channel 0 and the current receive flag.
        new VideoInfo(localUser, (byte) 0).copyTo(target);
        target.setReceiveVideo(videoEnable);
    }

    public synchronized boolean hasVideoFullScreen() {
        return getFullScreen() != null;
    }

    public synchronized VideoInfo getFullScreenVideoInfo() {
        VideoInfo info = getFullScreen();
        // Returns a copy, so callers cannot change the flags stored in the list.
        return info == null ? null : info.copy();
    }

    /**
     * 只清除本地的全屏标记（全屏视频已被移除时用），不通知
     */
    public synchronized void clearVideoFullScreenMark() {
        for (VideoInfo info : videoInfos) {
            // Sends no message, so observers keep their previous full-screen state until the next
            // notification.
            info.setFullScreen(false);
        }
    }

    public void broadcastVideoFullScreen(VideoInfo videoInfo, boolean fullScreen) {
        if (videoInfo == null) {
            return;
        }
        RoomManager.getInstance().setVideoFullScreen(videoInfo.getUserId(), videoInfo.getMediaId(), fullScreen);
    }

    public void broadcastSwitchWithFirstVideo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        RoomManager.getInstance().switchWithFirstVideo(videoInfo.getUserId(), videoInfo.getMediaId());
    }

    /**
     * 本地观看的视频直接移除；广播中的本地视频请求停止广播
     */
    public void removeVideoById(long userId, byte mediaId) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Only the local user's own video is handled; other ids are ignored.
        if (userId != localUser.getUserID()) {
            return;
        }
        // A broadcast video is asked to stop, and a video that is only being watched is removed
        // locally.
        if (localUser.isVideoDone()) {
            UserManager.getInstance().requestVideo(userId, mediaId, RoomUserInfo.STATE_NONE);
        } else if (localUser.hasWatchVideo()) {
            watchLocalVideo(false);
        }
    }

    /**
     * 本地视频的广播与停止
     */
    public void broadcastLocalVideo(boolean open) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        UserManager.getInstance().requestVideo(localUser.getUserID(), (byte) 0,
                open ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE);
    }

    /**
     * 打开或关闭某个用户的视频广播：本地用户自己，其他人要本地是主讲或主持人
     */
    public void broadcastVideo(BaseUser user, boolean open) {
        if (user == null) {
            return;
        }
        if (user.isLocalUser()) {
            broadcastLocalVideo(open);
        } else if (UserModel.getInstance().canOperateOthers()) {
            UserManager.getInstance().requestVideo(user.getUserID(), (byte) 0,
                    open ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE);
        }
    }

    /**
     * 本地观看自己的摄像头（不广播），视频列表中多出或去掉本地视频
     */
    public void watchLocalVideo(boolean watch) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // No-op when already in the requested state, or while the local user is broadcasting,
        // because a broadcast video is already listed.
        if (localUser.hasWatchVideo() == watch || localUser.isVideoDone()) {
            return;
        }
        localUser.setWatchVideo(watch);
        onUserVideoChanged(localUser);
        UserModel.getInstance().notifyLocalVideoChanged();
    }

    /**
     * 接收视频的开关。变化时通知 VIDEO_UPDATE_RECEIVE_STATE
     */
    public void setVideoEnable(boolean enable) {
        synchronized (this) {
            if (videoEnable == enable) {
                return;
            }
            videoEnable = enable;
            for (VideoInfo info : videoInfos) {
                info.setReceiveVideo(enable);
            }
        }
        // The placeholder carries only the new flag, with user 0 and channel 0.
        VideoInfo state = new VideoInfo();
        state.setReceiveVideo(enable);
        notifyMessage(new VideoObserverMessage(VideoMessageType.VIDEO_UPDATE_RECEIVE_STATE, getVideoList(), state));
    }

    public synchronized boolean isVideoEnable() {
        return videoEnable;
    }

    // ---------------- 来自会议核心与 UserModel ----------------

    /**
     * 用户的视频状态变化：广播或本地观看时加入列表，否则移出
     */
    void onUserVideoChanged(BaseUser user) {
        // Remote videos show only while broadcasting; the local video also shows while watched.
        boolean shouldShow = user.isVideoDone() || (user.isLocalUser() && user.hasWatchVideo());
        VideoInfo info;
        VideoMessageType type;
        synchronized (this) {
            info = find(user.getUserID(), (byte) 0);
            // Once the local video is broadcast the watch flag is cleared, so stopping the
            // broadcast later removes the video instead of falling back to watching.
            if (user.isVideoDone() && user.isLocalUser()) {
                user.setWatchVideo(false);
            }
            if (shouldShow && info == null) {
                info = new VideoInfo(user, (byte) 0);
                info.setReceiveVideo(videoEnable);
                // Example: with [A, B], main speaker C starting video gives [C, A, B] at positions
                // 0, 1 and 2.
                if (user.isMainSpeakerDone()) {
                    videoInfos.add(0, info);
                } else {
                    videoInfos.add(info);
                }
                type = VideoMessageType.VIDEO_ADD;
            } else if (!shouldShow && info != null) {
                videoInfos.remove(info);
                type = VideoMessageType.VIDEO_REMOVE;
            } else {
                // Nothing changed: the video is already listed and should be, or it is absent and
                // should be.
                return;
            }
            resetPositions();
        }
        Logger.info(TAG, type + " " + info);
        // An added entry is looked up in the copied list. A removed entry is no longer there, so a
        // copy of it is passed separately.
        if (type == VideoMessageType.VIDEO_ADD) {
            notifyMessage(buildMessage(type, info));
        } else {
            notifyMessage(new VideoObserverMessage(type, getVideoList(), info.copy()));
        }
    }

    void onUserLeave(BaseUser user) {
        VideoInfo info;
        synchronized (this) {
            info = find(user.getUserID(), (byte) 0);
            if (info == null) {
                return;
            }
            videoInfos.remove(info);
            resetPositions();
        }
        notifyMessage(new VideoObserverMessage(VideoMessageType.VIDEO_REMOVE, getVideoList(), info.copy()));
    }

    /**
     * 新主讲的视频移到大图块
     */
    void onMainSpeakerChanged(BaseUser user) {
        VideoInfo info;
        synchronized (this) {
            info = find(user.getUserID(), (byte) 0);
            // Returns when the user has no listed video, is not main speaker, or is already first;
            // losing the main-speaker role does not move a video.
            if (info == null || !user.isMainSpeakerDone() || videoInfos.indexOf(info) == 0) {
                return;
            }
            videoInfos.remove(info);
            videoInfos.add(0, info);
            resetPositions();
        }
        notifyMessage(buildMessage(VideoMessageType.VIDEO_CHANGE_POS, info));
    }

    void onVideoFullScreen(long userId, byte mediaId, boolean fullScreen) {
        VideoInfo info;
        synchronized (this) {
            info = find(userId, mediaId);
            if (info == null) {
                return;
            }
            // Clearing every entry first leaves at most one full-screen video. A false request
            // just clears all of them.
            for (VideoInfo other : videoInfos) {
                other.setFullScreen(false);
            }
            info.setFullScreen(fullScreen);
        }
        notifyMessage(buildMessage(VideoMessageType.VIDEO_FULL_SCREEN, info));
    }

    void onVideoSwitchWithFirst(long userId, byte mediaId) {
        VideoInfo info;
        synchronized (this) {
            info = find(userId, mediaId);
            // indexOf(null) is -1, so a missing video and one already first both return here.
            int index = videoInfos.indexOf(info);
            if (info == null || index <= 0) {
                return;
            }
            // Swaps with the first entry. Example: switching C in [A, B, C] gives [C, B, A].
            videoInfos.set(index, videoInfos.get(0));
            videoInfos.set(0, info);
            resetPositions();
        }
        notifyMessage(buildMessage(VideoMessageType.VIDEO_CHANGE_POS, info));
    }

    /**
     * 连接恢复后请界面重新接收每一路远端视频
     */
    void onConnectRestored() {
        // Each remote video gets its own message, built from the list at that moment.
        for (VideoInfo info : getVideoList()) {
            if (!info.isLocalUser()) {
                notifyMessage(buildMessage(VideoMessageType.VIDEO_OPEN_RENDER, info));
            }
        }
    }

    synchronized void clear() {
        // Called from MeetingModel.quitRoom; observers get no message.
        videoInfos.clear();
    }

    private VideoInfo getFullScreen() {
        for (VideoInfo info : videoInfos) {
            if (info.isFullScreen()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the first entry matching both user and channel. Callers hold the lock.
     */
    private VideoInfo find(long userId, byte mediaId) {
        for (VideoInfo info : videoInfos) {
            if (info.getUserId() == userId && info.getMediaId() == mediaId) {
                return info;
            }
        }
        return null;
    }

    private void resetPositions() {
        // After every change, each position equals its list index.
        for (int i = 0; i < videoInfos.size(); i++) {
            videoInfos.get(i).setPosition(i);
        }
    }

    public synchronized List<VideoInfo> getVideoList() {
        List<VideoInfo> list = new ArrayList<>();
        for (VideoInfo info : videoInfos) {
            // Entries are copied, so observers cannot change the model's entries, but the user
            // objects are shared.
            list.add(info.copy());
        }
        return list;
    }

    /**
     * changedVideoInfo 取副本列表中的同一路视频
     */
    private synchronized VideoObserverMessage buildMessage(VideoMessageType type, VideoInfo changed) {
        List<VideoInfo> list = getVideoList();
        // Matching by equals makes changedVideoInfo an element of the same copied list, or null if
        // the stream is no longer listed.
        int index = list.indexOf(changed);
        return new VideoObserverMessage(type, list, index < 0 ? null : list.get(index));
    }

    private void notifyMessage(final VideoObserverMessage message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A call off the main thread re-posts itself, so observers are always called on the
            // main thread.
            mainHandler.post(() -> notifyMessage(message));
            return;
        }
        setChanged();
        notifyObservers(message);
    }
}
