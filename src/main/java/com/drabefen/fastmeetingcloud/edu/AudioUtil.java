/*
 * Reads and sets the system microphone mute through AudioManager, looked up fresh from the given
 * context on each call.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {

    private static AudioUtil audioUtil;

    private AudioUtil(){
    }

    /**
     * Created on the first call and reused afterward. The instance holds no state of its own.
     */
    public static AudioUtil getInstance(){
        if(audioUtil == null){
            audioUtil = new AudioUtil();
        }
        return audioUtil;
    }

    /**
     * isOpen set to true mutes the microphone; false unmutes it.
     */
    public void setMute(Context context, boolean isOpen){
        AudioManager audioManager = getAudioManager(context);
        audioManager.setMicrophoneMute(isOpen);
    }

    public boolean isMuteOn(Context context){
        AudioManager audioManager = getAudioManager(context);
        return audioManager.isMicrophoneMute();
    }

    private AudioManager getAudioManager(Context context){
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
