/*
 * Watches the phone call state from construction until onDestroy. When a call ends it calls
 * detectEcho, which puts meeting audio back into communication mode with speaker routing chosen by
 * headset.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;

/**
 * 电话打断会议：来电或通话时系统改变了音频模式，通话结束后恢复会议的音频设置
 */
public class CallReconnectModel {

    private static final String TAG = "CallReconnectModel";

    private TelephonyManager telephonyManager;
    private AudioController audioController;
    /**
     * Set by any non-idle state (ringing or off-hook) and cleared on the next idle, so detectEcho
     * runs once per finished call and an idle report with no call before it does nothing.
     */
    private boolean isInCall = false;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            Logger.info(TAG, "call state = " + state);
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (isInCall) {
                    isInCall = false;
                    audioController.detectEcho();
                }
            } else {
                isInCall = true;
            }
        }
    };

    public CallReconnectModel() {
        audioController = new AudioController(HstApplication.getContext());
        telephonyManager = (TelephonyManager) HstApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void onDestroy() {
        if (telephonyManager != null) {
            // LISTEN_NONE stops the callbacks for this listener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
