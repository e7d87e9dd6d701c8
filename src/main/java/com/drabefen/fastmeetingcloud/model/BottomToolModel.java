/*
 * Turns bottom-toolbar clicks into meeting actions and reflects local-user changes back onto the
 * toolbar. The constructor links itself to the toolbar and subscribes to three sources: UserModel
 * user-state updates, ShareBeanManager share changes and EventBus events; onDestroy drops all
 * three. A click either acts at once through UserModel, AudioController or ShareBeanManager, or
 * opens a toolbar dialog or menu after checks, or posts a BaseDto for the meeting activity to
 * switch pages. initBottomToolView sets the initial button states once the meeting is ready.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.ShareBeanManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 底部工具栏的 Model：把按钮点击变成会议操作，本地用户的状态变化再回到工具栏上
 */
public class BottomToolModel {

    private static final String TAG = "BottomToolModel";

    private BottomToolBar bottomToolBar;
    private UserModel userModel;
    private LocalUserStateListener localUserStateListener;
    private ShareBeanManager.IShareChangedListener shareChangedListener;

    public BottomToolModel(BottomToolBar bottomToolBar) {
        this.bottomToolBar = bottomToolBar;
        this.userModel = UserModel.getInstance();
        bottomToolBar.setBottomToolModel(this);
        initListeners();
    }

    private void initListeners() {
        localUserStateListener = new LocalUserStateListener();
        userModel.addUserStateUpdateListener(localUserStateListener);
        // The share button state is recomputed from the local user whenever any share changes.
        shareChangedListener = () -> updateShareButton();
        ShareBeanManager.addShareChangedListener(shareChangedListener);
        // EventBus requires a registered object to have at least one @Subscribe method; here that
        // is onLocalFileEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * 会议初始化完成后按本地用户当前的状态设置按钮
     */
    public void initBottomToolView() {
        BaseUser localUser = userModel.getLocalUser();
        bottomToolBar.setSpeechButtonState(ViewState.getLocalSpeechState(localUser));
        bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(localUser));
        updateShareButton();
    }

    /**
     * 发言：没有发言时申请，申请中或发言中时放弃
     */
    public void dealSpeech() {
        userModel.dealSpeech();
    }

    /**
     * 举手无人应答，撤回申请
     */
    public void dealRaisehands() {
        // Only a pending request is withdrawn; if the user is already speaking or has not asked,
        // the click does nothing.
        if (userModel.getLocalUser().isSpeechWait()) {
            userModel.giveUpSpeech();
        }
    }

    public void dealVideo() {
        BaseUser localUser = userModel.getLocalUser();
        // Checks run in a fixed order and the first that fails shows its toast or dialog and
        // stops: permission, then the attender main-speaker rule, then the receive-video setting,
        // and only then the camera menu.
        if (!localUser.checkVideoPermission()) {
            bottomToolBar.showListenerNoPermissionToast();
            return;
        }
        // 学生没有主讲权时不能开关视频，先申请主讲
        if (localUser.isAttender() && !localUser.isMainSpeakerDone() && localUser.isVideoNone()) {
            bottomToolBar.showNormalMainSpeakerDialog();
            return;
        }
        // Uses the same rule that gates receiving video: false in background, with receiving
        // turned off, or off Wi-Fi in Wi-Fi-only mode.
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            bottomToolBar.showGotoSettingDialog();
            return;
        }
        bottomToolBar.showCameraMenu();
    }

    public void dealShare() {
        // 共享中再点：关闭全部共享（先问是否保存白板）
        if (bottomToolBar.isShareButtonSharingState()) {
            bottomToolBar.showSaveWbDialog();
            return;
        }
        // Starting a share needs the main-speaker right; stopping one, above, does not.
        if (!userModel.getLocalUser().isMainSpeakerDone()) {
            bottomToolBar.showShareMainSpeakerDialog();
            return;
        }
        bottomToolBar.showShareMenu();
    }

    public void dealUser() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT));
    }

    public void dealChat() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT));
    }

    public void dealMore() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT));
    }

    /**
     * 扬声器：静音或恢复播放
     */
    public void dealSpeak() {
        AudioController.changeMuteState();
    }

    public void dealExit() {
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG));
    }

    /**
     * 关闭全部共享。共享的都是本地图片文件，本身已在本地，save 只记录用户的选择
     */
    public void closeAllWB(boolean save) {
        Logger.info(TAG, "closeAllWB save = " + save);
        // Stops every share whatever save is; the flag is only logged.
        ShareBeanManager.stopAllShare();
    }

    /**
     * 选好或拍好的图片（MeetingActivity 发出）交给会议核心共享
     */
    @Subscribe
    public void onLocalFileEvent(LocalFileDto dto) {
        // LocalFileDto events of any other type are ignored.
        if (dto.getType() != BaseDto.LOCAL_FILE_PATH) {
            return;
        }
        Logger.info(TAG, "share local picture " + dto.filePath + " " + dto.width + "x" + dto.height);
        ShareBeanManager.shareLocalPicture(dto.filePath, dto.width, dto.height);
    }

    /**
     * Undoes each registration made in initListeners.
     */
    public void onDestroy() {
        userModel.removeUserStateUpdateListener(localUserStateListener);
        ShareBeanManager.removeShareChangedListener(shareChangedListener);
        EventBus.getDefault().unregister(this);
    }

    private void updateShareButton() {
        bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
    }

    /**
     * 本地用户的发言、视频、主讲状态变化
     */
    private class LocalUserStateListener extends UserHelper.UserStateUpdateListener {

        private LocalUserStateListener() {
            // Only speech, video and main-speaker updates are requested, delivered on the main
            // thread so toolbar views can be touched directly.
            super(UserHelper.UPDATE_SPEECH | UserHelper.UPDATE_VIDEO | UserHelper.UPDATE_MAIN_SPEAKER,
                    ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int type, BaseUser user, BaseUser[] videoUsers) {
            // Updates about other users are filtered out here.
            if (user == null || !user.isLocalUser()) {
                return;
            }
            switch (type) {
                case UserHelper.UPDATE_SPEECH:
                    ViewState.SpeechState speechState = ViewState.getLocalSpeechState(user);
                    bottomToolBar.setSpeechButtonState(speechState);
                    bottomToolBar.showSpeechStateToast(speechState);
                    break;
                case UserHelper.UPDATE_VIDEO:
                    bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(user));
                    break;
                case UserHelper.UPDATE_MAIN_SPEAKER:
                    bottomToolBar.showMainSpeakerToast(ViewState.getLocalMainSpeakerState(user));
                    // A main-speaker change also refreshes the share button, because its state is
                    // derived from the local user.
                    updateShareButton();
                    break;
                default:
                    break;
            }
        }
    }
}
