// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the remote video renderer. Plain: it draws
// nothing; once a render is receiving and not paused it answers with one VideoRenderNotify.onVideoRenderNotify.
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoRenderManager {

    static class Render {
        long renderId;
        long userId;
        byte mediaId;
        Object wnd;
        VideoRenderNotify notify;
        int displayMode;
        boolean renderPaused;
        boolean receiving;
        boolean recvPaused;

        boolean isRunning() {
            return receiving && !recvPaused && !renderPaused;
        }
    }

    private static VideoRenderManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Long, Render> renders = new HashMap<>();
    private long nextRenderId = 1;

    public static synchronized VideoRenderManager getInstance() {
        if (instance == null) {
            instance = new VideoRenderManager();
        }
        return instance;
    }

    public synchronized long addRemoteRender(long userId, byte mediaId, Object wnd, VideoRenderNotify notify) {
        Render r = new Render();
        r.renderId = nextRenderId++;
        r.userId = userId;
        r.mediaId = mediaId;
        r.wnd = wnd;
        r.notify = notify;
        renders.put(r.renderId, r);
        return r.renderId;
    }

    public synchronized void setRemoteRenderWnd(long renderId, Object wnd, VideoRenderNotify notify) {
        Render r = renders.get(renderId);
        if (r != null) {
            r.wnd = wnd;
            r.notify = notify;
        }
    }

    public synchronized void removeRemoteRender(long renderId) {
        renders.remove(renderId);
    }

    public synchronized void pauseRender(long renderId, boolean pause) {
        Render r = renders.get(renderId);
        if (r != null) {
            boolean wasRunning = r.isRunning();
            r.renderPaused = pause;
            if (!wasRunning && r.isRunning()) {
                answer(r);
            }
        }
    }

    public synchronized void setRemoteRenderDisplayMode(long renderId, int mode) {
        Render r = renders.get(renderId);
        if (r != null) {
            r.displayMode = mode;
        }
    }

    synchronized Render getRender(long renderId) {
        return renders.get(renderId);
    }

    synchronized List<Render> getRenders(long userId, byte mediaId) {
        List<Render> list = new ArrayList<>();
        for (Render r : renders.values()) {
            if (r.userId == userId && r.mediaId == mediaId) {
                list.add(r);
            }
        }
        return list;
    }

    /** 有画面可画时回报一帧 */
    synchronized void answer(Render r) {
        if (!ConfRoom.get().isVideoBroadcast(r.userId, r.mediaId) || !ConfRoom.get().isConnected()) {
            return;
        }
        final long renderId = r.renderId;
        handler.post(() -> {
            Render cur = getRender(renderId);
            if (cur != null && cur.isRunning() && cur.notify != null) {
                cur.notify.onVideoRenderNotify(cur.userId, cur.renderId);
            }
        });
    }
}
