/*
 * Keeps the room's participant map and the rules for speaking and main-speaker requests. Request
 * methods only send requests through UserManager. The core reports that MeetingModel forwards then
 * update the BaseUser objects, inform VideoModel, and notify the state and count listeners. The
 * map is guarded by this object's lock, and listener calls run outside it. The local user is one
 * fixed BaseUser, reused across rooms and reset by clear.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 参会人列表和发言、主讲规则。状态以会议核心回报的为准：这里只发出请求，
 * 回报到达后更新用户、通知 VideoModel 和各监听者。
 */
public class UserModel {

    private static final String TAG = "UserModel";

    private static UserModel instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by core user id. Insertion order is kept, and getUserList, getMainSpeaker and
     * getVideoUsers follow it.
     */
    private final Map<Long, BaseUser> users = new LinkedHashMap<>();
    /** 本地用户对象在整个进程中只有一个，进入房间后更新为核心分配的用户 */
    private final BaseUser localUser = new BaseUser(0, true);
    private final List<UserHelper.UserStateUpdateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<UserHelper.UserCountChangedListener> countListeners = new CopyOnWriteArrayList<>();

    public static synchronized UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    public BaseUser getLocalUser() {
        return localUser;
    }

    /**
     * 本地用户排在最前，其余按进入顺序
     */
    public synchronized List<BaseUser> getUserList() {
        List<BaseUser> list = new ArrayList<>();
        // The local user is listed first only once its own enter report has arrived; before that
        // the list has no local entry.
        if (users.containsKey(localUser.getUserID())) {
            list.add(localUser);
        }
        for (BaseUser user : users.values()) {
            if (user != localUser) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * Counts the local user once it has entered.
     */
    public synchronized int getOnlineUserNumber() {
        return users.size();
    }

    /**
     * 本地用户已不在会中（房间已退出）
     */
    public boolean isLocalUserDisable() {
        return !MeetingModel.getInstance().isInRoom();
    }

    public synchronized BaseUser getMainSpeaker() {
        for (BaseUser user : users.values()) {
            // Returns the first user in entry order whose main-speaker state is done, or null if
            // there is none.
            if (user.isMainSpeakerDone()) {
                return user;
            }
        }
        return null;
    }

    public boolean hasMainSpeaker() {
        return getMainSpeaker() != null;
    }

    /**
     * 本地用户的发言按钮：没有发言时申请，申请中或发言中时放弃
     */
    public void dealSpeech() {
        if (localUser.isSpeechNone()) {
            applySpeech();
        } else {
            giveUpSpeech();
        }
    }

    /**
     * 有别人是主讲时申请要等主讲同意（申请中），否则直接发言
     */
    public void applySpeech() {
        BaseUser mainSpeaker = getMainSpeaker();
        // Example: if a remote user is main speaker the request is STATE_WAIT; with no main
        // speaker, or with the local user as main speaker, it is STATE_DONE.
        int state = mainSpeaker != null && !mainSpeaker.isLocalUser() ? RoomUserInfo.STATE_WAIT : RoomUserInfo.STATE_DONE;
        UserManager.getInstance().requestSpeech(localUser.getUserID(), state);
    }

    public void giveUpSpeech() {
        UserManager.getInstance().requestSpeech(localUser.getUserID(), RoomUserInfo.STATE_NONE);
    }

    /**
     * 本地用户：没有主讲权时申请（同一时间只有一个主讲，原主讲随之失去），有或申请中时放弃。
     * 其他用户：本地用户是主讲或主持人时，授予或收回对方的主讲权。
     */
    public void dealMainSpeaker(BaseUser user) {
        if (user == null) {
            return;
        }
        if (user.isLocalUser()) {
            if (user.isMainSpeakerNone()) {
                grantMainSpeaker(user);
            } else {
                // The local user holds the role or is applying for it, so the request releases it
                // with STATE_NONE.
                UserManager.getInstance().requestMainSpeaker(user.getUserID(), RoomUserInfo.STATE_NONE);
            }
        } else if (localUser.isMainSpeakerDone() || localUser.isChair()) {
            if (user.isMainSpeakerDone()) {
                UserManager.getInstance().requestMainSpeaker(user.getUserID(), RoomUserInfo.STATE_NONE);
            } else {
                grantMainSpeaker(user);
            }
        }
    }

    private void grantMainSpeaker(BaseUser user) {
        BaseUser old = getMainSpeaker();
        // Two requests go out: the old holder is released first, then the new user is granted. The
        // release is skipped when the target already holds the role.
        if (old != null && old != user) {
            UserManager.getInstance().requestMainSpeaker(old.getUserID(), RoomUserInfo.STATE_NONE);
        }
        UserManager.getInstance().requestMainSpeaker(user.getUserID(), RoomUserInfo.STATE_DONE);
    }

    /**
     * 本地是主讲或主持人时才能改变别人的发言
     */
    boolean canOperateOthers() {
        return localUser.isMainSpeakerDone() || localUser.isChair();
    }

    public void addUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        stateListeners.remove(listener);
    }

    public void addUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        if (listener != null && !countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public void removeUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        countListeners.remove(listener);
    }

    // ---------------- 会议核心回报 (MeetingModel 在主线程转来) ----------------

    void onUserEnter(RoomUserInfo info, boolean isLocal) {
        BaseUser user;
        synchronized (this) {
            // The local entry reuses localUser, so references from getLocalUser stay valid. A
            // remote enter always creates a new object, even for an id already in the map.
            user = isLocal ? localUser : new BaseUser(info.userId, false);
            user.update(info);
            users.put(info.userId, user);
        }
        Logger.info(TAG, "onUserEnter " + user);
        // VideoModel is updated before the listeners are called.
        VideoModel.getInstance().onUserVideoChanged(user);
        notifyStateUpdate(UserHelper.UPDATE_USER_ENTER, user);
        notifyCountChanged();
    }

    void onUserLeave(long userId) {
        BaseUser user;
        synchronized (this) {
            // An unknown id yields null, and nothing is notified.
            user = users.remove(userId);
        }
        if (user == null) {
            return;
        }
        VideoModel.getInstance().onUserLeave(user);
        notifyStateUpdate(UserHelper.UPDATE_USER_LEAVE, user);
        notifyCountChanged();
    }

    void onUserStateChanged(RoomUserInfo info) {
        BaseUser user;
        int changed;
        synchronized (this) {
            user = users.get(info.userId);
            if (user == null) {
                // State reports for users not in the map are dropped.
                return;
            }
            changed = user.update(info);
        }
        Logger.info(TAG, "onUserStateChanged " + user + ", changed = " + changed);
        // Main speaker is handled before video. If both change at once, onMainSpeakerChanged finds
        // no entry yet, and onUserVideoChanged then inserts the video at position 0 because the
        // user is already main speaker.
        if ((changed & UserHelper.UPDATE_MAIN_SPEAKER) != 0) {
            VideoModel.getInstance().onMainSpeakerChanged(user);
        }
        if ((changed & UserHelper.UPDATE_VIDEO) != 0) {
            VideoModel.getInstance().onUserVideoChanged(user);
        }
        // One notification per changed flag, in this fixed order. For example, changed = 8 | 32 =
        // 40 sends UPDATE_SPEECH and then UPDATE_VIDEO. Enter and leave are never sent from here.
        int[] flags = {UserHelper.UPDATE_NICKNAME, UserHelper.UPDATE_ROLE, UserHelper.UPDATE_SPEECH,
                UserHelper.UPDATE_MAIN_SPEAKER, UserHelper.UPDATE_VIDEO};
        for (int flag : flags) {
            if ((changed & flag) != 0) {
                notifyStateUpdate(flag, user);
            }
        }
    }

    /**
     * 本地观看状态变化等只在本地发生的变化
     */
    void notifyLocalVideoChanged() {
        notifyStateUpdate(UserHelper.UPDATE_VIDEO, localUser);
    }

    void clear() {
        synchronized (this) {
            users.clear();
            // Resets the local user from an empty info while keeping the same object.
            localUser.update(new RoomUserInfo());
            localUser.setWatchVideo(false);
        }
        // Count listeners receive 0. State listeners are not notified.
        notifyCountChanged();
    }

    private synchronized BaseUser[] getVideoUsers() {
        List<BaseUser> list = new ArrayList<>();
        for (BaseUser user : users.values()) {
            // Includes users that broadcast video and users marked as watching.
            if (user.isVideoDone() || user.hasWatchVideo()) {
                list.add(user);
            }
        }
        return list.toArray(new BaseUser[0]);
    }

    private void notifyStateUpdate(final int type, final BaseUser user) {
        // One snapshot is taken and shared by every listener for this update.
        final BaseUser[] videoUsers = getVideoUsers();
        for (final UserHelper.UserStateUpdateListener listener : stateListeners) {
            if ((listener.getFlags() & type) == 0) {
                continue;
            }
            // MAIN listeners are called directly on the main thread and are posted otherwise; a
            // posted call runs later, even if the listener has been removed in between. POSTING
            // listeners are always called directly.
            if (listener.getThreadMode() == UserHelper.UserStateUpdateListener.ThreadMode.MAIN
                    && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> listener.onUserStateUpdate(type, user, videoUsers));
            } else {
                listener.onUserStateUpdate(type, user, videoUsers);
            }
        }
    }

    private void notifyCountChanged() {
        // The count is read once, so every listener gets the same number.
        int number = getOnlineUserNumber();
        for (UserHelper.UserCountChangedListener listener : countListeners) {
            listener.onUserCountChanged(number);
        }
    }
}
