/*
 * Runs a meeting session over the meeting core: login, entering and quitting a room, window
 * layout, connection state and roll calls. Request methods such as login, enterRoom and the
 * broadcast methods only call the core; shared state changes when the matching callback reaches
 * the private CoreNotify. CoreNotify also forwards user, video and share events to UserModel,
 * VideoModel and ShareBeanManager. A successful enter-room result sets inRoom and starts network
 * monitoring; quitRoom undoes this and clears the other models, the observers and the roll-call
 * listeners. Layout changes reach observers through applyWndState, which passes the shared
 * MeetingInfo.
 */
package com.drabefen.manager.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.RollCallInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.MeetingCoreNotify;
import com.drabefen.nativeapi.interfaces.RoomManager;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议：登录、进入与退出房间、布局、连接状态、点名。会议核心的全部回报在这里接收（主线程），
 * 用户和视频的部分转给 UserModel / VideoModel，共享转给 ShareBeanManager。
 * 布局变化时以 MeetingInfo 为参数通知观察者。
 */
public class MeetingModel extends Observable {

    private static final String TAG = "MeetingModel";

    public enum LayoutType {
        VIDEO_LAYOUT,
        STANDARD_LAYOUT,
        CULTIVATE_LAYOUT
    }

    public enum DataActive {
        DATA_DEFAULT,
        DATA_WHITEBOARD,
        DATA_SHARE_SCREEN,
        DATA_MEDIA_SHARE
    }

    public enum ProductType {
        PRODUCT_TYPE_NORMAL,
        PRODUCT_TYPE_EDU
    }

    /** 会议初始化完成（已进入房间且会议界面已就绪） */
    public interface IInitMeetingListener {
        void initMeetingCompleted(ProductType currentProductType);
    }

    public interface ILoginListener {
        void onLoginResult(boolean success, int result);
    }

    public interface IEnterRoomListener {
        void onEnterRoomResult(boolean success, int result);
    }

    public interface IConnectStateListener {
        void onConnectStateChanged(boolean connected);
    }

    public interface IRollCallListener {
        void onRollCallStart(RollCall rollCall);

        /**
         * @param answered 本地用户已应答；false 表示点名已结束
         */
        void onRollCallEnd(RollCall rollCall, boolean answered);
    }

    /** 一次点名 */
    public static class RollCall {
        private final int id;
        private final String initiatorName;
        private final int duration;
        /**
         * This is the local time the start was received, not a server time, so remaining seconds
         * count from when this client learned of the roll call.
         */
        private final long startTime;

        RollCall(RollCallInfo info) {
            id = info.rollCallId;
            initiatorName = info.initiatorName;
            duration = info.duration;
            startTime = System.currentTimeMillis();
        }

        public int getId() {
            return id;
        }

        public String getInitiatorName() {
            return initiatorName;
        }

        /** 剩余秒数 */
        public int getRemainSeconds() {
            // Example: with duration 30 and 12.5 s elapsed, integer division gives passed 12, so
            // 18 seconds remain; from 30 s on, the result stays at 0.
            long passed = (System.currentTimeMillis() - startTime) / 1000;
            return (int) Math.max(0, duration - passed);
        }
    }

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static MeetingModel instance;

    /**
     * Used only to defer initMeetingCompleted to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Observers receive this same object, so a stored reference changes as later layouts are
     * applied.
     */
    private final MeetingInfo meetingInfo = new MeetingInfo();
    private ProductType productType = ProductType.PRODUCT_TYPE_NORMAL;
    private boolean audioMeeting;
    private boolean inRoom;
    /**
     * Starts true and is reset to true on entering and quitting, so the first disconnect the core
     * reports counts as a change and is announced.
     */
    private boolean connected = true;
    /**
     * Set when a roll call starts and cleared when the matching end arrives or on quitRoom.
     */
    private RollCall rollCall;

    /**
     * Set only by login. Until then registerNetworkReceiver does nothing and no network changes
     * are reported.
     */
    private Context appContext;
    private BroadcastReceiver networkReceiver;
    private ILoginListener loginListener;
    private IEnterRoomListener enterRoomListener;
    private IInitMeetingListener initMeetingListener;
    /**
     * A copy-on-write list lets a listener remove itself while a notification loop is iterating.
     */
    private final List<IConnectStateListener> connectStateListeners = new CopyOnWriteArrayList<>();
    private final List<IRollCallListener> rollCallListeners = new CopyOnWriteArrayList<>();

    public static synchronized MeetingModel getInstance() {
        if (instance == null) {
            instance = new MeetingModel();
        }
        return instance;
    }

    private MeetingModel() {
        // Core callbacks are routed here only after getInstance has run once, because the notify
        // is installed in the constructor.
        MeetingCore.getInstance().setNotify(new CoreNotify());
    }

    /**
     * 用账号登录会议服务器（地址和端口已写入会议核心）。结果在主线程回调
     */
    public void login(Context context, String userName, String password, ILoginListener listener) {
        appContext = context.getApplicationContext();
        // Only one login listener is held, so a second login before the first result replaces it,
        // and the earlier caller gets no callback.
        loginListener = listener;
        MeetingCore.getInstance().login(userName, password);
    }

    /**
     * 进入房间。已在另一个房间时先退出。结果在主线程回调
     */
    public void enterRoom(long roomId, String password, String nickName, IEnterRoomListener listener) {
        // Quitting first clears the user and video models and deletes observers, so observers for
        // the new room must register after this call.
        if (inRoom) {
            quitRoom();
        }
        // The listener is stored before the request so that the result callback can find it.
        enterRoomListener = listener;
        MeetingCore.getInstance().enterRoom(roomId, password, nickName);
    }

    public void quitRoom() {
        if (!inRoom) {
            return;
        }
        Logger.info(TAG, "quitRoom " + meetingInfo.meetingId);
        // Cleared first so that a repeated quitRoom returns at the guard above.
        inRoom = false;
        MeetingCore.getInstance().quitRoom();
        unregisterNetworkReceiver();
        rollCall = null;
        // The next room starts as connected, matching the reset in onEnterRoomResult.
        connected = true;
        VideoModel.getInstance().clear();
        UserModel.getInstance().clear();
        ShareBeanManager.clear();
        // 会议界面随房间结束，不再接收布局与点名通知
        deleteObservers();
        rollCallListeners.clear();
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public long getMeetingId() {
        return meetingInfo.meetingId;
    }

    public String getMeetingName() {
        return meetingInfo.meetingName;
    }

    public boolean isAudioMeeting() {
        return audioMeeting;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isInVideoLayout() {
        return meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT;
    }

    /**
     * 会议界面设置监听后，若已在房间中，随后（主线程）回调 initMeetingCompleted
     */
    public void setInitMeetingListener(final IInitMeetingListener listener) {
        initMeetingListener = listener;
        // If the room has not been entered yet, nothing is posted here.
        if (listener != null && inRoom) {
            mainHandler.post(() -> {
                // The check runs again when the post executes, so a listener that was replaced or
                // cleared, or a room quit in between, gets no callback.
                if (initMeetingListener == listener && inRoom) {
                    listener.initMeetingCompleted(productType);
                }
            });
        }
    }

    /**
     * 按会议核心当前的布局重新通知一次观察者
     */
    public void resetLayoutInfo() {
        // Notifies observers even if nothing changed, because applyWndState always marks the model
        // as changed.
        applyWndState(RoomManager.getInstance().getRoomWndState());
    }

    /**
     * 广播数据布局（白板、屏幕共享、媒体共享）
     */
    public void broadcastWbLayout(DataActive dataActive) {
        // Only dataType is changed and the split style read here is written back. MeetingInfo is
        // not updated here; that happens in applyWndState when the core calls
        // onRoomWndStateChanged or when resetLayoutInfo runs.
        RoomWndState state = RoomManager.getInstance().getRoomWndState();
        switch (dataActive) {
            case DATA_WHITEBOARD:
                state.dataType = RoomWndState.DATA_TYPE_WHITEBOARD;
                break;
            case DATA_SHARE_SCREEN:
                state.dataType = RoomWndState.DATA_TYPE_SHARE_SCREEN;
                break;
            case DATA_MEDIA_SHARE:
                state.dataType = RoomWndState.DATA_TYPE_MEDIA_SHARE;
                break;
            // DATA_DEFAULT is sent as "none", which applyWndState maps back to video layout.
            default:
                state.dataType = RoomWndState.DATA_TYPE_NONE;
                break;
        }
        RoomManager.getInstance().setRoomWndState(state);
    }

    /**
     * 广播视频布局（分屏方式），同时回到视频布局
     */
    public void broadcastVideoLayout(RoomWndState.SplitStyle splitStyle) {
        RoomWndState state = RoomManager.getInstance().getRoomWndState();
        state.splitStyle = splitStyle;
        // Clearing the data type is what returns to video layout: applyWndState maps "none" to
        // DATA_DEFAULT and then to VIDEO_LAYOUT.
        state.dataType = RoomWndState.DATA_TYPE_NONE;
        RoomManager.getInstance().setRoomWndState(state);
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectStateListener(IConnectStateListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if (listener != null && !connectStateListeners.contains(listener)) {
            connectStateListeners.add(listener);
        }
    }

    public void removeConnectStateListener(IConnectStateListener listener) {
        connectStateListeners.remove(listener);
    }

    /**
     * 正在进行且本地还没有应答的点名，没有时为 null
     */
    public RollCall getRollCall() {
        return rollCall;
    }

    public void answerRollCall() {
        // Does nothing without a current roll call. The field stays set until the core reports the
        // end.
        if (rollCall != null) {
            RoomManager.getInstance().answerRollCall(rollCall.getId());
        }
    }

    public void addRollCallListener(IRollCallListener listener) {
        if (listener != null && !rollCallListeners.contains(listener)) {
            rollCallListeners.add(listener);
        }
    }

    public void removeRollCallListener(IRollCallListener listener) {
        rollCallListeners.remove(listener);
    }

    private void applyWndState(RoomWndState state) {
        meetingInfo.splitStyle = state.splitStyle;
        // Any data type other than the three listed, including "none", maps to DATA_DEFAULT.
        switch (state.dataType) {
            case RoomWndState.DATA_TYPE_WHITEBOARD:
                meetingInfo.dataActive = DataActive.DATA_WHITEBOARD;
                break;
            case RoomWndState.DATA_TYPE_SHARE_SCREEN:
                meetingInfo.dataActive = DataActive.DATA_SHARE_SCREEN;
                break;
            case RoomWndState.DATA_TYPE_MEDIA_SHARE:
                meetingInfo.dataActive = DataActive.DATA_MEDIA_SHARE;
                break;
            default:
                meetingInfo.dataActive = DataActive.DATA_DEFAULT;
                break;
        }
        // The layout follows only dataActive, so this method produces only VIDEO_LAYOUT or
        // STANDARD_LAYOUT. For example, a whiteboard gives STANDARD_LAYOUT and "none" gives
        // VIDEO_LAYOUT.
        meetingInfo.layoutType = meetingInfo.dataActive == DataActive.DATA_DEFAULT
                ? LayoutType.VIDEO_LAYOUT : LayoutType.STANDARD_LAYOUT;
        // Without setChanged, Observable.notifyObservers returns without calling anyone.
        setChanged();
        notifyObservers(meetingInfo);
    }

    /**
     * 会中跟随设备网络，把变化告诉会议核心
     */
    private void registerNetworkReceiver() {
        // Returns if there has been no login context or if the receiver is already registered, so
        // repeated room entries register it only once.
        if (appContext == null || networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The core is told only whether any network type is available, not which type.
                MeetingCore.getInstance().onNetworkChanged(NetUtils.getNetType() != NetUtils.NET_TYPE_NONE);
            }
        };
        appContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The current state is reported right away instead of waiting for the first broadcast.
        MeetingCore.getInstance().onNetworkChanged(NetUtils.getNetType() != NetUtils.NET_TYPE_NONE);
    }

    private void unregisterNetworkReceiver() {
        if (appContext != null && networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
        }
        // Cleared even when there is no context, so a later registerNetworkReceiver is not
        // blocked.
        networkReceiver = null;
    }

    /**
     * 会议核心的回报，在主线程送达
     */
    private class CoreNotify implements MeetingCoreNotify {

        @Override
        public void onLoginResult(int result) {
            Logger.info(TAG, "onLoginResult " + result);
            if (loginListener != null) {
                // RESULT_OK is the success code from the implemented callback interface; any other
                // value is passed on as a failure along with the raw code.
                loginListener.onLoginResult(result == RESULT_OK, result);
            }
        }

        @Override
        public void onEnterRoomResult(int result, RoomInfo roomInfo) {
            Logger.info(TAG, "onEnterRoomResult " + result);
            if (result == RESULT_OK) {
                // State is set before the listener runs, so the listener already sees isInRoom
                // true and the new room's id, name and type.
                inRoom = true;
                connected = true;
                meetingInfo.meetingId = roomInfo.roomId;
                meetingInfo.meetingName = roomInfo.roomName;
                productType = roomInfo.productType == RoomInfo.PRODUCT_EDU
                        ? ProductType.PRODUCT_TYPE_EDU : ProductType.PRODUCT_TYPE_NORMAL;
                audioMeeting = roomInfo.audioOnly;
                // Network monitoring starts only on success. A failed entry leaves the previous
                // state unchanged.
                registerNetworkReceiver();
            }
            if (enterRoomListener != null) {
                enterRoomListener.onEnterRoomResult(result == RESULT_OK, result);
            }
        }

        @Override
        public void onUserEnter(RoomUserInfo user) {
            // The local flag makes UserModel reuse its single local user object instead of
            // creating a new one.
            UserModel.getInstance().onUserEnter(user, user.userId == UserManager.getInstance().getLocalUserId());
        }

        @Override
        public void onUserLeave(long userId) {
            UserModel.getInstance().onUserLeave(userId);
        }

        @Override
        public void onUserStateChanged(RoomUserInfo user) {
            UserModel.getInstance().onUserStateChanged(user);
        }

        @Override
        public void onRoomWndStateChanged(RoomWndState state) {
            applyWndState(state);
        }

        @Override
        public void onVideoFullScreen(long userId, byte mediaId, boolean fullScreen) {
            VideoModel.getInstance().onVideoFullScreen(userId, mediaId, fullScreen);
        }

        @Override
        public void onVideoSwitchWithFirst(long userId, byte mediaId) {
            VideoModel.getInstance().onVideoSwitchWithFirst(userId, mediaId);
        }

        @Override
        public void onRollCallStart(RollCallInfo info) {
            // A new start replaces any current roll call, and listeners get no end notice for the
            // replaced one.
            rollCall = new RollCall(info);
            for (IRollCallListener listener : rollCallListeners) {
                listener.onRollCallStart(rollCall);
            }
        }

        @Override
        public void onRollCallEnd(int rollCallId, boolean answered) {
            // The ended object is kept so it can go to the listeners after the field is cleared;
            // inside those callbacks getRollCall already returns null.
            RollCall ended = rollCall;
            // Ignores an end whose id is not the current roll call, for example one that was
            // already replaced or cleared by quitRoom.
            if (ended == null || ended.getId() != rollCallId) {
                return;
            }
            rollCall = null;
            for (IRollCallListener listener : rollCallListeners) {
                listener.onRollCallEnd(ended, answered);
            }
        }

        @Override
        public void onShareAdded(int shareId, String path, int width, int height, long ownerId) {
            ShareBeanManager.onShareAdded(shareId, path, width, height, ownerId);
        }

        @Override
        public void onShareRemoved(int shareId) {
            ShareBeanManager.onShareRemoved(shareId);
        }

        @Override
        public void onConnectStateChanged(int state) {
            boolean nowConnected = state == CONNECT_STATE_CONNECTED;
            // Only real transitions notify listeners; a repeated state is ignored.
            if (connected == nowConnected) {
                return;
            }
            connected = nowConnected;
            Logger.info(TAG, "onConnectStateChanged connected = " + connected);
            for (IConnectStateListener listener : connectStateListeners) {
                listener.onConnectStateChanged(connected);
            }
            // Runs after the listeners, and only when the connection comes back, so that
            // VideoModel can ask the UI to reopen remote renders.
            if (connected) {
                VideoModel.getInstance().onConnectRestored();
            }
        }
    }
}
