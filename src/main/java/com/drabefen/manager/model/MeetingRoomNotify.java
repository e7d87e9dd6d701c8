/*
 * Applies video send parameters for channel 0. When the weakly held activity is still alive, it
 * writes the parameters to ConfConfig and resizes the camera preview to match. After releaseObj
 * drops the reference, requests are ignored.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.lang.ref.WeakReference;

/**
 * 会议界面一侧的会议通知：视频发送参数的设置（本地设置或远端要求）交给会议核心，摄像头随之调整预览尺寸。
 */
public class MeetingRoomNotify {

    private static final String TAG = "MeetingRoomNotify";

    private WeakReference<? extends Activity> activityRef;

    public MeetingRoomNotify(WeakReference<? extends Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * 设置第 0 路视频的发送分辨率
     */
    public void onSetVideoParamByRemote(VideoParam videoParam) {
        // Returns without effect on null input, after releaseObj, or once the activity has been
        // collected.
        if (videoParam == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        Logger.info(TAG, "set video param " + videoParam.width + "x" + videoParam.heigth);
        ConfConfig.getInstance().writeVideoParam((byte) 0, videoParam);
        CameraDeviceController.getInstance().setPreviewSize(videoParam.width, videoParam.heigth);
    }

    public void releaseObj() {
        activityRef = null;
    }
}
