// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the one in-process meeting that replaces
// the meeting server. No network, no media. Its other participants and the events the server starts by itself
// come from roster.properties beside this file. Every request is accepted and reported back through
// MeetingCoreNotify on the main looper.
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.nativeapi.adaptor.RollCallInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

final class ConfRoom {

    private static final ConfRoom INSTANCE = new ConfRoom();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeetingCoreNotify notify;

    private String account;
    private long localUserId;
    private long nextLocalUserId = 2001;

    private RoomInfo room;
    private final Map<Long, RoomUserInfo> users = new LinkedHashMap<>();
    private RoomWndState wndState = new RoomWndState();
    private RollCallInfo rollCall;
    private int nextShareId = 1;
    private boolean networkAvailable = true;
    /** 每次进入房间换一个，退出后迟到的回调和定时事件据此丢弃 */
    private Object session = new Object();

    static ConfRoom get() {
        return INSTANCE;
    }

    synchronized void setNotify(MeetingCoreNotify notify) {
        this.notify = notify;
    }

    synchronized int login(String userName, String password) {
        final int result = TextUtils.isEmpty(userName) ? MeetingCoreNotify.RESULT_EMPTY_ACCOUNT : MeetingCoreNotify.RESULT_OK;
        if (result == MeetingCoreNotify.RESULT_OK) {
            if (!userName.equals(account)) {
                localUserId = nextLocalUserId++;
            }
            account = userName;
        }
        post(session, n -> n.onLoginResult(result));
        return 0;
    }

    synchronized int enterRoom(long roomId, String password, String nickName) {
        if (account == null || roomId <= 0) {
            final int result = account == null ? MeetingCoreNotify.RESULT_NOT_LOGIN : MeetingCoreNotify.RESULT_INVALID_ROOM;
            post(session, n -> n.onEnterRoomResult(result, null));
            return 0;
        }
        if (room != null) {
            quitRoom();
        }
        final Object s = session;
        Properties roster = loadRoster();

        room = new RoomInfo();
        room.roomId = roomId;
        room.roomName = roster.getProperty("room.name", String.valueOf(roomId));
        room.productType = "edu".equals(roster.getProperty("room.product")) ? RoomInfo.PRODUCT_EDU : RoomInfo.PRODUCT_NORMAL;
        room.audioOnly = Boolean.parseBoolean(roster.getProperty("room.audioOnly", "false"));
        wndState = new RoomWndState();

        RoomUserInfo local = new RoomUserInfo();
        local.userId = localUserId;
        local.nickName = TextUtils.isEmpty(nickName) ? account : nickName;
        users.put(local.userId, local);
        for (int i = 1; roster.getProperty("user." + i) != null; i++) {
            String[] f = roster.getProperty("user." + i).split(",");
            RoomUserInfo u = new RoomUserInfo();
            u.userId = Long.parseLong(f[0].trim());
            u.nickName = f[1].trim();
            u.role = "chair".equals(f[2].trim()) ? RoomUserInfo.ROLE_CHAIR : RoomUserInfo.ROLE_ATTENDER;
            u.dataState = Integer.parseInt(f[3].trim());
            u.audioState = Integer.parseInt(f[4].trim());
            u.videoState = Integer.parseInt(f[5].trim());
            users.put(u.userId, u);
        }

        final RoomInfo info = copy(room);
        post(s, n -> n.onEnterRoomResult(MeetingCoreNotify.RESULT_OK, info));
        for (RoomUserInfo u : users.values()) {
            final RoomUserInfo c = u.copy();
            post(s, n -> n.onUserEnter(c));
        }
        final RoomWndState w = wndState.copy();
        post(s, n -> n.onRoomWndStateChanged(w));
        if (!networkAvailable) {
            post(s, n -> n.onConnectStateChanged(MeetingCoreNotify.CONNECT_STATE_LOST));
        }

        for (int i = 1; roster.getProperty("event." + i) != null; i++) {
            String[] f = roster.getProperty("event." + i).split(",");
            long delay = Long.parseLong(f[0].trim());
            if ("rollcall".equals(f[1].trim())) {
                final long initiator = Long.parseLong(f[2].trim());
                final int duration = Integer.parseInt(f[3].trim());
                final int id = i;
                handler.postDelayed(() -> startRollCall(s, id, initiator, duration), delay);
            }
        }
        return 0;
    }

    synchronized void quitRoom() {
        handler.removeCallbacksAndMessages(null);
        session = new Object();
        room = null;
        users.clear();
        rollCall = null;
    }

    synchronized long getLocalUserId() {
        return localUserId;
    }

    synchronized RoomUserInfo getUser(long userId) {
        RoomUserInfo u = users.get(userId);
        return u == null ? null : u.copy();
    }

    synchronized boolean isVideoBroadcast(long userId, byte mediaId) {
        RoomUserInfo u = users.get(userId);
        return u != null && mediaId < u.videoChannelCount && u.videoState == RoomUserInfo.STATE_DONE;
    }

    synchronized boolean isConnected() {
        return networkAvailable;
    }

    /** 权限请求：服务器接受并回报该用户的新状态 */
    synchronized void setUserState(long userId, int which, int state) {
        RoomUserInfo u = users.get(userId);
        if (u == null) {
            return;
        }
        if (which == 0) {
            u.audioState = state;
        } else if (which == 1) {
            u.dataState = state;
        } else {
            u.videoState = state;
        }
        final RoomUserInfo c = u.copy();
        post(session, n -> n.onUserStateChanged(c));
    }

    synchronized void setWndState(RoomWndState state) {
        if (room == null) {
            return;
        }
        wndState = state.copy();
        final RoomWndState w = wndState.copy();
        post(session, n -> n.onRoomWndStateChanged(w));
    }

    synchronized RoomWndState getWndState() {
        return wndState.copy();
    }

    synchronized void setVideoFullScreen(long userId, byte mediaId, boolean fullScreen) {
        if (room != null) {
            post(session, n -> n.onVideoFullScreen(userId, mediaId, fullScreen));
        }
    }

    synchronized void switchWithFirstVideo(long userId, byte mediaId) {
        if (room != null) {
            post(session, n -> n.onVideoSwitchWithFirst(userId, mediaId));
        }
    }

    synchronized void answerRollCall(int rollCallId) {
        if (rollCall != null && rollCall.rollCallId == rollCallId) {
            rollCall = null;
            post(session, n -> n.onRollCallEnd(rollCallId, true));
        }
    }

    synchronized int sharePicture(String path, int width, int height) {
        if (room == null) {
            return -1;
        }
        final int id = nextShareId++;
        final long owner = localUserId;
        post(session, n -> n.onShareAdded(id, path, width, height, owner));
        return id;
    }

    synchronized void stopShare(int shareId) {
        if (room != null) {
            post(session, n -> n.onShareRemoved(shareId));
        }
    }

    synchronized void setNetworkAvailable(boolean available) {
        if (networkAvailable == available) {
            return;
        }
        networkAvailable = available;
        if (room != null) {
            final int state = available ? MeetingCoreNotify.CONNECT_STATE_CONNECTED : MeetingCoreNotify.CONNECT_STATE_LOST;
            post(session, n -> n.onConnectStateChanged(state));
        }
    }

    private synchronized void startRollCall(Object s, int id, long initiatorId, int duration) {
        if (s != session || room == null) {
            return;
        }
        RoomUserInfo initiator = users.get(initiatorId);
        rollCall = new RollCallInfo();
        rollCall.rollCallId = id;
        rollCall.initiatorId = initiatorId;
        rollCall.initiatorName = initiator == null ? "" : initiator.nickName;
        rollCall.duration = duration;
        final RollCallInfo info = rollCall;
        post(s, n -> n.onRollCallStart(info));
        handler.postDelayed(() -> endRollCall(s, id), duration * 1000L);
    }

    private synchronized void endRollCall(Object s, int id) {
        if (s == session && rollCall != null && rollCall.rollCallId == id) {
            rollCall = null;
            post(s, n -> n.onRollCallEnd(id, false));
        }
    }

    private interface Call {
        void call(MeetingCoreNotify notify);
    }

    private void post(final Object s, final Call call) {
        handler.post(() -> {
            MeetingCoreNotify n;
            synchronized (ConfRoom.this) {
                if (s != session) {
                    return;
                }
                n = notify;
            }
            if (n != null) {
                call.call(n);
            }
        });
    }

    private static RoomInfo copy(RoomInfo r) {
        RoomInfo c = new RoomInfo();
        c.roomId = r.roomId;
        c.roomName = r.roomName;
        c.productType = r.productType;
        c.audioOnly = r.audioOnly;
        return c;
    }

    private Properties loadRoster() {
        Properties p = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/drabefen/nativeapi/roster.properties")) {
            if (in != null) {
                p.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (Exception e) {
            // 没有花名册时房间里只有本地用户
        }
        return p;
    }
}
