/*
 * Keeps a connection indicator in step with the meeting model. The constructor binds itself to the
 * view and subscribes to the model, and each state change is forwarded to the view. refresh
 * re-reads the state on demand, and onDestroy unsubscribes. onDestroy must be called when the view
 * goes away, or the model keeps a reference to this presenter and its view.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;

import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;

/**
 * 会议连接状态：连接断开时显示提示，恢复后隐藏
 */
public class ConnectStatePresenterImpl implements MeetingModel.IConnectStateListener {

    private static final String TAG = "ConnectStatePresenterImpl";

    private ConnectStateView connectStateView;

    public ConnectStatePresenterImpl(ConnectStateView connectStateView, Context context) {
        this.connectStateView = connectStateView;
        connectStateView.setPresenter(this);
        MeetingModel.getInstance().addConnectStateListener(this);
    }

    @Override
    public void onConnectStateChanged(boolean connected) {
        Logger.info(TAG, "onConnectStateChanged connected = " + connected);
        connectStateView.showConnectState(connected);
    }

    /**
     * 按当前连接状态刷新提示（回到页面时）
     */
    public void refresh() {
        // Pulls the current value from the model instead of waiting for the next change event.
        connectStateView.showConnectState(MeetingModel.getInstance().isConnected());
    }

    public void onDestroy() {
        MeetingModel.getInstance().removeConnectStateListener(this);
    }
}
