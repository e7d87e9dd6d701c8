/*
 * Lazily created singleton that turns a tap on a participant into a speech action.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * 参会人的音频（发言）操作
 */
public class AudioModel {

    private static AudioModel instance;

    public static synchronized AudioModel getInstance() {
        if (instance == null) {
            instance = new AudioModel();
        }
        return instance;
    }

    /**
     * 本地用户：申请或放弃发言。其他用户：本地是主讲或主持人时，让对方发言或停止发言
     */
    public void broadcastAudio(BaseUser user) {
        if (user == null) {
            return;
        }
        if (user.isLocalUser()) {
            UserModel.getInstance().dealSpeech();
        } else if (UserModel.getInstance().canOperateOthers()) {
            UserManager.getInstance().requestSpeech(user.getUserID(),
                    user.isSpeechDone() ? RoomUserInfo.STATE_NONE : RoomUserInfo.STATE_DONE);
        }
    }
}
