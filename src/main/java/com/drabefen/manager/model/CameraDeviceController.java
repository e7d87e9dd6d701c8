/*
 * Keeps at most one android.hardware.Camera open and starts its preview only when a camera is
 * open, a surface is set, video is not disabled and no preview is already running. Opening,
 * switching and size changes all go through openCamera or applyPreviewSize, so the preview size
 * follows the send resolution and the listener hears of each new size.
 */
package com.drabefen.manager.model;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.util.List;

/**
 * 本地摄像头（android.hardware.Camera）。预览画到 setSurfaceViewHolder 给的 Surface 上，
 * 预览尺寸取最接近发送分辨率的一档，尺寸变化时通知 PreviewSizeListener。
 */
public class CameraDeviceController {

    private static final String TAG = "CameraDeviceController";

    public interface PreviewSizeListener {
        void onPreviewSizeChanged(Camera.Size previewSize);
    }

    private static CameraDeviceController instance;

    /**
     * Null whenever no camera is open; closeCamera and failed opens both reset it.
     */
    private Camera camera;
    /** 最近一次打开的摄像头，默认前置 */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private SurfaceHolder surfaceHolder;
    private PreviewSizeListener previewSizeListener;
    /**
     * Last size applied. It survives closeCamera, so reopening at the same size fires no change
     * notification.
     */
    private Camera.Size previewSize;
    /**
     * Set on each successful open and kept after close, so the HD check answers for the last
     * camera opened.
     */
    private List<Camera.Size> supportedPreviewSizes;
    /**
     * Persists across reopening, so a camera opened while disabled gets no preview until the flag
     * is cleared.
     */
    private boolean disabledByVnc;
    /**
     * Prevents starting a preview twice and stopping one that is not running.
     */
    private boolean previewing;

    public static synchronized CameraDeviceController getInstance() {
        if (instance == null) {
            instance = new CameraDeviceController();
        }
        return instance;
    }

    /**
     * 进入会议时打开摄像头（前置优先）
     *
     * @return 0 成功，-1 失败
     */
    public int openCameraOnEnter(Context context) {
        return openCamera(context, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * 重新打开上一次用的摄像头
     */
    public int openLastCamera(Context context) {
        return openCamera(context, cameraFacing);
    }

    /**
     * 打开指定朝向的摄像头，没有该朝向时用第一个
     *
     * @return 0 成功，-1 失败
     */
    public synchronized int openCamera(Context context, int facing) {
        // Any open camera is released first, so this class never holds two at once.
        closeCamera();
        int cameraId = findCamera(facing);
        if (cameraId < 0) {
            Logger.error(TAG, "no camera");
            return -1;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Facing is taken from the camera actually opened, so on a device with only a back
            // camera, a request for front stores back.
            cameraFacing = info.facing;
            Camera.Parameters parameters = camera.getParameters();
            supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // The initial preview size follows the video parameters read for index 0.
            VideoParam videoParam = ConfConfig.getInstance().readVideoParam((byte) 0);
            applyPreviewSize(videoParam.width, videoParam.heigth);
            // Starts only if a surface has already been handed over; otherwise
            // setSurfaceViewHolder starts the preview later.
            startPreviewIfReady();
            return 0;
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera fail", e);
            camera = null;
            return -1;
        }
    }

    public synchronized void closeCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
            camera.release();
        } catch (RuntimeException e) {
            Logger.error(TAG, "close camera fail", e);
        }
        // Reset even when stopping or releasing threw, so a later open is not blocked.
        camera = null;
        previewing = false;
    }

    public synchronized boolean isCameraOpened() {
        return camera != null;
    }

    public synchronized int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * 重新打开摄像头：keepFacing 为 true 时仍用当前朝向（本地视频换了显示的 Surface），否则换到另一朝向
     */
    public synchronized void switchRearAndFrontCamera(boolean keepFacing) {
        if (camera == null) {
            return;
        }
        int facing = keepFacing ? cameraFacing
                : (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        // openCamera never uses its context argument, so passing null works here.
        openCamera(null, facing);
    }

    public synchronized void setSurfaceViewHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera == null) {
            return;
        }
        // A null holder means the surface is gone; the preview stops but the camera stays open.
        if (holder == null) {
            stopPreview();
        } else {
            startPreviewIfReady();
        }
    }

    public synchronized void setPreviewSizeListener(PreviewSizeListener listener) {
        previewSizeListener = listener;
    }

    /**
     * 不接收视频时摄像头预览也停止
     */
    public synchronized void disableCameraAffectedByVnc(boolean disable) {
        disabledByVnc = disable;
        if (disable) {
            stopPreview();
        } else {
            startPreviewIfReady();
        }
    }

    public synchronized Camera.Size getCameraPreviewSize() {
        return previewSize;
    }

    public synchronized List<Camera.Size> getSupportedPreviewSizes() {
        return supportedPreviewSizes;
    }

    /**
     * 摄像头支持 1280x720 及以上的预览
     */
    public synchronized boolean isSupportHDResolution() {
        if (supportedPreviewSizes == null) {
            return false;
        }
        for (Camera.Size size : supportedPreviewSizes) {
            // The test compares areas, so 1024x960 (983,040 pixels) also counts as HD.
            if (size.width * size.height >= 1280 * 720) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送分辨率改变后，预览换到最接近的尺寸
     */
    public synchronized void setPreviewSize(int width, int height) {
        if (camera == null) {
            return;
        }
        // The size is changed only while the preview is stopped, and the preview is restarted
        // afterwards.
        stopPreview();
        applyPreviewSize(width, height);
        startPreviewIfReady();
    }

    private void applyPreviewSize(int width, int height) {
        if (supportedPreviewSizes == null || supportedPreviewSizes.isEmpty()) {
            return;
        }
        Camera.Size best = supportedPreviewSizes.get(0);
        for (Camera.Size size : supportedPreviewSizes) {
            // Picks the supported size whose pixel count is closest to the target, keeping the
            // earlier size on a tie. For 640x480 (307,200 pixels), 800x600 differs by 172,800 and
            // 320x240 by 230,400, so 800x600 wins.
            if (Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        // Only a size that differs from the last one applied is reported.
        boolean changed = previewSize == null || previewSize.width != best.width || previewSize.height != best.height;
        previewSize = best;
        if (changed && previewSizeListener != null) {
            previewSizeListener.onPreviewSizeChanged(best);
        }
    }

    private void startPreviewIfReady() {
        if (camera == null || surfaceHolder == null || disabledByVnc || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Logger.error(TAG, "start preview fail", e);
        }
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    private int findCamera(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // When no camera has the requested facing, index 0 is used; -1 is returned only when the
        // device has no camera at all.
        return count > 0 ? 0 : -1;
    }
}
