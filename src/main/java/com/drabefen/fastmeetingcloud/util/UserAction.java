/*
 * Toggles a participant's video broadcast from the user list and makes sure the local camera is
 * open before the local user starts broadcasting.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.VideoModel;

/**
 * 参会人列表中对某个用户的操作
 */
public class UserAction {

    /**
     * 开关用户的视频广播。本地用户打开前先确保摄像头已打开
     */
    public static void onVideo(Context context, BaseUser user) {
        // The action is the opposite of the current state: a user whose video is done gets it
        // turned off, and any other user gets it turned on.
        boolean open = !user.isVideoDone();
        if (open && user.isLocalUser()) {
            CameraDeviceController cameraDeviceController = CameraDeviceController.getInstance();
            // Opens the last-used camera only when none is open; a result of -1 shows a toast and
            // leaves the broadcast unchanged. Turning video off, or acting on a remote user, skips
            // this check.
            if (!cameraDeviceController.isCameraOpened() && cameraDeviceController.openLastCamera(context) == -1) {
                ToastUtils.longToast(R.string.open_camera_failed);
                return;
            }
        }
        VideoModel.getInstance().broadcastVideo(user, open);
    }
}
