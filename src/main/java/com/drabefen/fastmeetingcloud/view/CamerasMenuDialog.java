/*
 * A menu dialog for choosing the front or back camera, or turning local video off. show(boolean)
 * sets which items are visible and highlighted from the local user's state and the camera facing.
 * It then applies the shared menu window layout for the orientation and shows the dialog. Every
 * item click runs its camera action and then dismisses the dialog. ButterKnife binds the views in
 * the constructor before the init hooks run, so the hooks can use the fields.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;

/**
 * 摄像头选择菜单：前置、后置、关闭。选择前置或后置时打开（或换到）该摄像头并广播本地视频，
 * 关闭时停止广播并关闭摄像头
 */
public class CamerasMenuDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "CamerasMenuDialog";

    @BindView(R.id.front_camera_textview)
    TextView frontTextView;
    @BindView(R.id.back_camera_textview)
    TextView backTextView;
    @BindView(R.id.back_camera_linearlayout)
    LinearLayout backCameraContainer;
    @BindView(R.id.close_camera_textview)
    TextView closeTextView;
    @BindView(R.id.close_camera_linearlayout)
    LinearLayout closeCameraContainer;

    public CamerasMenuDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_cameras_menu);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // 只有一个摄像头时没有后置一项
        backCameraContainer.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
    }

    /**
     * Use this overload rather than the plain show, so the items reflect the current state.
     */
    public void show(boolean isPortrait) {
        updateItemsState();
        updateLayoutByOrientation(isPortrait);
        show();
    }

    public void updateLayoutByOrientation(boolean isPortrait) {
        // Uses ShareMenuDialog's layout helper with the same arguments, so both menus get the same
        // window setup for each orientation.
        ShareMenuDialog.MenuDialogLayout.apply(getWindow(), isPortrait);
    }

    /**
     * 正在广播时才有关闭一项，当前用的摄像头高亮
     */
    private void updateItemsState() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Only while the local user's video is done is the close item shown and a facing
        // highlighted.
        boolean videoOpened = localUser.isVideoDone();
        closeCameraContainer.setVisibility(videoOpened ? View.VISIBLE : View.GONE);
        int facing = CameraDeviceController.getInstance().getCameraFacing();
        int normalColor = getContext().getResources().getColor(R.color.menu_item_text);
        int selectedColor = getContext().getResources().getColor(R.color.toolbar_item_applied_blue);
        // With video off, neither item is highlighted, even if a camera is open.
        frontTextView.setTextColor(videoOpened && facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? selectedColor : normalColor);
        backTextView.setTextColor(videoOpened && facing == Camera.CameraInfo.CAMERA_FACING_BACK ? selectedColor : normalColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.front_camera_textview:
                openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
            case R.id.back_camera_textview:
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.close_camera_textview:
                closeCamera();
                break;
            default:
                break;
        }
        // Dismissal follows every click, including one where opening the camera failed and a toast
        // was shown.
        dismiss();
    }

    private void openCamera(int facing) {
        CameraDeviceController cameraDeviceController = CameraDeviceController.getInstance();
        // Skips reopening when the requested camera is already open; otherwise it opens or
        // switches to it. A result of -1 stops here with a toast, before any broadcast.
        if (!cameraDeviceController.isCameraOpened() || cameraDeviceController.getCameraFacing() != facing) {
            if (cameraDeviceController.openCamera(getContext(), facing) == -1) {
                ToastUtils.longToast(R.string.open_camera_failed);
                return;
            }
        }
        // Broadcast starts only from the no-video state, so choosing a camera while already
        // broadcasting only changes the open camera.
        if (UserModel.getInstance().getLocalUser().isVideoNone()) {
            Logger.info(TAG, "broadcast local video, facing = " + facing);
            VideoModel.getInstance().broadcastLocalVideo(true);
        }
    }

    private void closeCamera() {
        Logger.info(TAG, "stop local video");
        // Broadcasting stops first, and then the camera is released.
        VideoModel.getInstance().broadcastLocalVideo(false);
        CameraDeviceController.getInstance().closeCamera();
    }
}
