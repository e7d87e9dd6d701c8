/*
 * Controls meeting audio through AudioManager. detectEcho sets communication mode and routes
 * output to loudspeaker or headset; the static mute pair toggles and reports the voice-call stream
 * mute shared by all instances.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;

/**
 * 会议音频：声音输出路由与回声处理
 */
public class AudioController {

    private static final String TAG = "AudioController";

    /**
     * 会议声音（通话音量流）是否静音，扬声器按钮和顶部音量按钮共用
     */
    private static boolean isMute = false;

    private Context context;

    public AudioController(Context context) {
        this.context = context;
        // 每次进入会议声音都不静音，与工具栏按钮的初始图标一致
        if (isMute) {
            changeMuteState();
        }
    }

    /**
     * 回声检测：没有戴耳机（有线或蓝牙）时声音外放，容易产生回声；
     * 进入通话模式，让系统的回声消除生效，并按是否戴耳机选择外放或听筒/耳机
     */
    public void detectEcho() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // Checked before setMode; the speakerphone is switched on exactly when neither headset
        // kind is active.
        boolean isHeadsetOn = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(!isHeadsetOn);
        Logger.info(TAG, "detectEcho, isHeadsetOn = " + isHeadsetOn);
    }

    public static boolean isMute() {
        return isMute;
    }

    /**
     * 静音或恢复会议声音的播放
     */
    public static void changeMuteState() {
        // The flag flips before the AudioManager lookup, so it changes even when no AudioManager
        // is returned.
        isMute = !isMute;
        AudioManager audioManager = (AudioManager) HstApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        // ADJUST_MUTE and ADJUST_UNMUTE exist from API 23 (M); older versions use setStreamMute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    isMute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, isMute);
        }
        Logger.info(TAG, "changeMuteState, isMute = " + isMute);
    }
}
