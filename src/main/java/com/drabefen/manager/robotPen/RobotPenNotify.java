/*
 * Registers itself with the pen model's listener list when constructed and only logs each state
 * and parameter it receives. releaseObj must be called to drop that registration, because the
 * model keeps a reference to it.
 */
package com.drabefen.manager.robotPen;

import com.drabefen.log.Logger;

/**
 * 会议中的智能笔状态接收：创建时注册到 RobotPenModel，releaseObj 时注销。
 */
public class RobotPenNotify implements RobotPenModel.IPenStateChangedListener {
    private static final String TAG = "RobotPenNotify";

    public RobotPenNotify() {
        RobotPenModel.getInstance().addPenStateChangedListener(this);
    }

    @Override
    public void onPenStateChanged(int state, String paramData) {
        Logger.info(TAG, "onPenStateChanged state:" + state + ",param:" + paramData);
    }

    public void releaseObj() {
        RobotPenModel.getInstance().removePenStateChangedListener(this);
    }
}
