/*
 * Routes call audio to a Bluetooth headset over SCO when one connects, and back to the loudspeaker
 * or a wired headset when it disconnects. The constructor registers a receiver for headset
 * connection-state broadcasts. Each broadcast drives one of two private handlers, and both
 * reconfigure the same AudioManager. The receiver stays registered until unregisterReceiver is
 * called, so the owner must call it once before the context goes away.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.drabefen.log.Logger;

/**
 * 蓝牙耳机连接监听：连上时声音走蓝牙耳机（SCO），断开时恢复外放或有线耳机
 */
public class BluetoothHeadsetConnectionManager {

    private static final String TAG = "BluetoothHeadsetConnectionManager";

    private Context context;
    private AudioManager audioManager;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to disconnected. Intermediate states such as connecting or
            // disconnecting match neither branch and change nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            Logger.info(TAG, "bluetooth headset state = " + state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                onHeadsetConnected();
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                onHeadsetDisconnected();
            }
        }
    };

    public BluetoothHeadsetConnectionManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        context.registerReceiver(headsetReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    private void onHeadsetConnected() {
        // Speakerphone is switched off before SCO starts, so output is not left on the
        // loudspeaker.
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    private void onHeadsetDisconnected() {
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        // The loudspeaker is turned on only when no wired headset is plugged in; otherwise the
        // wired headset keeps the audio.
        audioManager.setSpeakerphoneOn(!audioManager.isWiredHeadsetOn());
    }

    public void unregisterReceiver() {
        context.unregisterReceiver(headsetReceiver);
    }
}
