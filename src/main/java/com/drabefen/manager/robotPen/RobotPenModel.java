/*
 * Holds the single pen model: the connected device, if any, and a list of pen state listeners.
 * Each listener is kept once. disconnectDevice clears the device first and then posts a notice
 * that runs every listener on the main thread, passing the old device's address. The list is
 * copy-on-write, so a listener can remove itself during its callback without disturbing the loop
 * in progress.
 */
package com.drabefen.manager.robotPen;

import android.os.Handler;
import android.os.Looper;

import cn.robotpen.pen.model.RobotDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 智能笔连接管理：当前连接的笔和笔状态监听。状态在主线程上通知，监听可在回调中移除自己。
 * 状态：0 断开，3 连接失败，6 电量变化。
 */
public class RobotPenModel {
    public static final int STATE_DISCONNECTED = 0;

    private static RobotPenModel instance;

    /**
     * Copy-on-write lets notifyPenState iterate a snapshot while listeners are added or removed
     * from any thread.
     */
    private final List<IPenStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 由笔 SDK 的连接回调设置；没有笔连接时为 null
    private RobotDevice connectedDevice;

    public interface IPenStateChangedListener {
        void onPenStateChanged(int state, String paramData);
    }

    /**
     * Synchronized so that two threads calling this for the first time at once get the same
     * instance.
     */
    public static synchronized RobotPenModel getInstance() {
        if (instance == null) {
            instance = new RobotPenModel();
        }
        return instance;
    }

    private RobotPenModel() {
    }

    public RobotDevice getConnectedDevice() {
        return connectedDevice;
    }

    public void addPenStateChangedListener(IPenStateChangedListener listener) {
        // The contains check keeps one entry per listener, so a listener added twice is still
        // called once per state change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePenStateChangedListener(IPenStateChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * 重命名当前连接的笔
     */
    public void renameDevice(String name) {
        if (connectedDevice != null) {
            connectedDevice.setName(name);
        }
    }

    /**
     * 断开当前连接的笔
     */
    public void disconnectDevice() {
        if (connectedDevice != null) {
            // The address is read before the field is cleared because the notice carries the
            // address of the pen that was just disconnected.
            String address = connectedDevice.getAddress();
            connectedDevice = null;
            notifyPenState(STATE_DISCONNECTED, address);
        }
    }

    private void notifyPenState(int state, String paramData) {
        // Posting to the main looper means this returns before any listener runs, even when it is
        // called on the main thread.
        mainHandler.post(() -> {
            for (IPenStateChangedListener listener : listeners) {
                listener.onPenStateChanged(state, paramData);
            }
        });
    }
}
