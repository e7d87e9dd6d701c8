/*
 * Keeps the list of shares that the meeting core has confirmed and tells listeners when the list
 * changes. shareLocalPicture and stopShare only send requests to RoomManager. The list changes
 * only when the core calls onShareAdded, onShareRemoved or clear. Each of these edits the list
 * under the class lock and then notifies listeners outside the lock. Readers get a copy, so they
 * can iterate without holding the lock.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.interfaces.RoomManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会中正在共享的内容（本地图片等）。共享请求发给会议核心，核心确认后才加入列表并通知监听者。
 */
public class ShareBeanManager {

    public static class ShareBean {
        private final int shareId;
        private final String path;
        private final int width;

        ShareBean(int shareId, String path, int width) {
            this.shareId = shareId;
            this.path = path;
            this.width = width;
        }

        public int getShareId() {
            return shareId;
        }

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }
    }

    public interface IShareChangedListener {
        void onShareChanged();
    }

    /**
     * Guarded by the class lock, which the synchronized static readers also use.
     */
    private static final List<ShareBean> shareBeans = new ArrayList<>();
    private static final List<IShareChangedListener> listeners = new CopyOnWriteArrayList<>();

    private ShareBeanManager() {
    }

    public static synchronized boolean isEmpty() {
        return shareBeans.isEmpty();
    }

    public static synchronized List<ShareBean> getShareBeans() {
        // A copy is returned so that later adds or removes cannot change a list the caller is
        // iterating.
        return new ArrayList<>(shareBeans);
    }

    /**
     * 把本地图片共享到会中
     *
     * @return 共享 id，未在会中时 -1
     */
    public static int shareLocalPicture(String path, int width, int height) {
        return RoomManager.getInstance().sharePicture(path, width, height);
    }

    public static void stopShare(int shareId) {
        RoomManager.getInstance().stopShare(shareId);
    }

    public static void stopAllShare() {
        // Iterates a copy because stopShare only sends a request; entries leave the list when
        // onShareRemoved arrives.
        for (ShareBean bean : getShareBeans()) {
            stopShare(bean.getShareId());
        }
    }

    public static void addShareChangedListener(IShareChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeShareChangedListener(IShareChangedListener listener) {
        listeners.remove(listener);
    }

    /** 会议核心确认共享 */
    public static void onShareAdded(int shareId, String path, int width, int height, long ownerId) {
        synchronized (ShareBeanManager.class) {
            shareBeans.add(new ShareBean(shareId, path, width));
        }
        notifyChanged();
    }

    /** 会议核心确认停止共享 */
    public static void onShareRemoved(int shareId) {
        synchronized (ShareBeanManager.class) {
            // Only the first entry with this id is removed. When no entry matches, the list is
            // unchanged but listeners are still notified.
            for (int i = 0; i < shareBeans.size(); i++) {
                if (shareBeans.get(i).getShareId() == shareId) {
                    shareBeans.remove(i);
                    break;
                }
            }
        }
        notifyChanged();
    }

    /** 退出会议时清空 */
    public static void clear() {
        synchronized (ShareBeanManager.class) {
            shareBeans.clear();
        }
        notifyChanged();
    }

    private static void notifyChanged() {
        // Runs on the caller's thread with the lock already released, so listeners run without
        // holding it.
        for (IShareChangedListener listener : listeners) {
            listener.onShareChanged();
        }
    }
}
