// Stands in for the maker's native meeting SDK (com.drabefen.nativeapi): the media receive engine. Plain: no media
// arrives; it only keeps which stream goes to which render and lets the renderer answer.
package com.drabefen.nativeapi.interfaces;

public class MultiAvmp {

    public static final byte MEDIA_TYPE_AUDIO = 1;
    public static final byte MEDIA_TYPE_VIDEO = 2;

    private static MultiAvmp instance;

    public static synchronized MultiAvmp getInstance() {
        if (instance == null) {
            instance = new MultiAvmp();
        }
        return instance;
    }

    public void startRecvMedia(long userId, byte mediaType, byte mediaId, long renderId) {
        VideoRenderManager manager = VideoRenderManager.getInstance();
        synchronized (manager) {
            VideoRenderManager.Render r = manager.getRender(renderId);
            if (r == null) {
                return;
            }
            r.receiving = true;
            if (r.isRunning()) {
                manager.answer(r);
            }
        }
    }

    public void stopRecvMedia(long userId, byte mediaType, byte mediaId) {
        VideoRenderManager manager = VideoRenderManager.getInstance();
        synchronized (manager) {
            for (VideoRenderManager.Render r : manager.getRenders(userId, mediaId)) {
                r.receiving = false;
            }
        }
    }

    public void pauseRecvMedia(long userId, byte mediaType, byte mediaId, boolean pause) {
        VideoRenderManager manager = VideoRenderManager.getInstance();
        synchronized (manager) {
            for (VideoRenderManager.Render r : manager.getRenders(userId, mediaId)) {
                boolean wasRunning = r.isRunning();
                r.recvPaused = pause;
                if (!wasRunning && r.isRunning()) {
                    manager.answer(r);
                }
            }
        }
    }
}
