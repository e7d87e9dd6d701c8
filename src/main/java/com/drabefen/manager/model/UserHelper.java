/*
 * Defines the bit flags that UserModel sends with user-state updates, and the listener types that
 * receive them. Each flag is a distinct power of two, so a listener's flags value is an OR of the
 * flags it wants and is matched against the sent flag with a bitwise AND.
 */
package com.drabefen.manager.model;

/**
 * 用户状态变更的监听类型与标志位。一次变更只带一个标志，监听者按自己关注的标志位接收。
 */
public class UserHelper {

    public static final int UPDATE_USER_ENTER = 1;
    public static final int UPDATE_USER_LEAVE = 2;
    public static final int UPDATE_ROLE = 4;
    /** 发言（举手）状态 */
    public static final int UPDATE_SPEECH = 8;
    public static final int UPDATE_VIDEO = 32;
    /** 主讲权限状态 */
    public static final int UPDATE_MAIN_SPEAKER = 64;
    public static final int UPDATE_NICKNAME = 1024;
    /**
     * Sets the low 16 bits, so it matches every flag above.
     */
    public static final int UPDATE_ALL = 0xFFFF;

    /**
     * 用户状态监听：flags 为关注的标志位之和，mode 为回调所在线程。
     */
    public static abstract class UserStateUpdateListener {

        public enum ThreadMode {
            /** 在主线程回调 */
            MAIN,
            /** 在发出变更的线程回调 */
            POSTING
        }

        private final int flags;
        private final ThreadMode threadMode;

        /**
         * A flags value of 0 never matches, so that listener receives no state updates.
         */
        public UserStateUpdateListener(int flags, ThreadMode threadMode) {
            this.flags = flags;
            this.threadMode = threadMode;
        }

        public int getFlags() {
            return flags;
        }

        public ThreadMode getThreadMode() {
            return threadMode;
        }

        /**
         * @param type       本次变更的标志
         * @param user       状态变化的用户
         * @param videoUsers 当前正在广播视频的用户
         */
        public abstract void onUserStateUpdate(int type, BaseUser user, BaseUser[] videoUsers);
    }

    /**
     * 在线人数变化
     */
    public interface UserCountChangedListener {
        void onUserCountChanged(int userNumber);
    }
}
