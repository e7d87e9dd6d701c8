/*
 * A bottom toolbar for the meeting screen. It inflates its own layout and binds its buttons once
 * inflation finishes. Most clicks go to a BottomToolModel that must be set through
 * setBottomToolModel first, and the model then calls the public show and set methods to change
 * icons, toasts and dialogs. The toolbar keeps the current speech and share states, a local mute
 * flag and the time of the last main-speaker toast, which suppresses speech-state toasts for 500
 * ms. A successful raise-hand click starts a 30-second timer that withdraws the request if the
 * state is still WAIT, and detaching cancels that timer.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.AudioUtil;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

/**
 * @className：BottomToolBar.java
 * @classDescription：底部工具栏
 */
public class BottomToolBar extends InterruptibleLinearLayout implements View.OnClickListener{
    /**
     * Counts above 99 show the max_unread_chat_msg string, while 99 itself is still shown as
     * digits.
     */
    private static final int MAX_SHOW_UNREAD_MSG_COUNT = 99;

    private Context context;

    /**
     * Holds the last state passed to setSpeechButtonState, and autoCloseTask reads it to decide
     * whether a raised hand is still waiting.
     */
    private ViewState.SpeechState curSpeechState = ViewState.SpeechState.NONE;

    /**
     * Badge attached to the chat button; it starts hidden and shows only through
     * setUnreadMsgViewState.
     */
    private BadgeView unreadMsgTextView;

    @BindView(R.id.meeting_speech_textview)TextView speechTextView;     //发言，举手按钮
    @BindView(R.id.meeting_video_textview)TextView videoTextView ;     //视频按钮
    @BindView(R.id.layout_video)RelativeLayout videoContainer ;                //视频容器
    @BindView(R.id.meeting_share_textview)TextView shareTextView;        //共享按钮
    @BindView(R.id.meeting_users_textview)TextView usersTextView ;              //用户按钮
    @BindView(R.id.meeting_chat_textview)TextView chatTextView;        //聊天按钮
    @BindView(R.id.meeting_more_textview)TextView moreTextView;        //更多
    @BindView(R.id.raisehands_textview)TextView raisehandsTexiView;
    @BindView(R.id.microphone_textview)TextView microphoneTexiView;
    @BindView(R.id.speaker_textview)TextView speakerTexiView;
    @BindView(R.id.exit_textview)TextView exitTexiView;//退出

    private BottomToolModel bottomToolModel;
    private CamerasMenuDialog camerasMenuDialog;
    private ShareMenuDialog shareMenuDialog ;
    private DialogStateListener dialogStateListener;
    private ViewState.ShareState shareState;

    /**
     * Local mute toggle that starts false and flips on each microphone click without asking the
     * model.
     */
    private boolean isMuteOn=false;
    /**
     * Time in milliseconds of the last main-speaker or auto-withdraw toast; showSpeechStateToast
     * compares against it.
     */
    private long mainSpeakerToastShowTime = 0;

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The children are attached to this view in the constructor, so they already exist when
        // onFinishInflate binds them.
        LayoutInflater.from(context).inflate(R.layout.main_bottom_toolbar, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before initViews and initListeners, because both dereference the bound
        // fields.
        ButterKnife.bind(this);
        initViews();
        initListeners();
    }

    /**
     * Stays false for 2000 ms after initViews, and speaker clicks are ignored until then.
     */
    private  boolean isOpened=false;
    private void initViews() {
        // 设置角标
        unreadMsgTextView = new BadgeView(getContext(), chatTextView);
        unreadMsgTextView.setBadgePosition(BadgeView.POSITION_TOP_ICON_RIGHT);
        unreadMsgTextView.hide();
        new Handler().postDelayed(() -> {
            isOpened=true;
        },2000);
    }

    private void initListeners() {
        speechTextView.setOnClickListener(this);
        videoTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        usersTextView.setOnClickListener(this);
        chatTextView.setOnClickListener(this);
        moreTextView.setOnClickListener(this);
        raisehandsTexiView.setOnClickListener(this);
        microphoneTexiView.setOnClickListener(this);
        speakerTexiView.setOnClickListener(this);
        exitTexiView.setOnClickListener(this);
    }


    public void setCameraLayoutVisible(int visibility) {
        videoContainer.setVisibility(visibility);
    }

    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }

    /**
     * Dispatches on view id. Every branch except the microphone uses bottomToolModel, so that
     * model must already be set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_speech_textview:
                bottomToolModel.dealSpeech();
                break;
            case R.id.meeting_video_textview:
                bottomToolModel.dealVideo();
                break;
            case R.id.meeting_share_textview:
                bottomToolModel.dealShare();
                break;
            case R.id.meeting_users_textview:
                bottomToolModel.dealUser();
                break;
            case R.id.meeting_chat_textview:
                bottomToolModel.dealChat();
                break;
            case R.id.meeting_more_textview:
                bottomToolModel.dealMore();
                break;
            case R.id.raisehands_textview:
                // The raise-hand action proceeds only if a BottomListener is set and its
                // onSpeakClick returns true; with no listener, judg stays false and only the toast
                // shows.
                boolean judg=false;
                if (bottomListener!=null){
                    judg=bottomListener.onSpeakClick();
                }
                if (judg){
                    bottomToolModel.dealSpeech();
                    // Removing before posting restarts the 30000 ms window on each successful
                    // click, so only one task is queued. getHandler() returns null while the view
                    // is not attached.
                    getHandler().removeCallbacks(autoCloseTask);
                    getHandler().postDelayed(autoCloseTask, 30000);
                }else {
                    ToastUtils.shortToast(R.string.speaking_applying_wait_to_none);
                }

                break;
            case R.id.microphone_textview:
                // The icon and the AudioUtil mute both follow the flipped flag, so the first click
                // turns mute on.
                isMuteOn =  !isMuteOn;
                setTextViewState(microphoneTexiView,isMuteOn?R.drawable.toolbar_mute_on:R.drawable.toolbar_mute_off);
                AudioUtil.getInstance().setMute(context, isMuteOn);
                break;
            case R.id.speaker_textview:
                if (!isOpened){
                    return;
                }
                bottomToolModel.dealSpeak();
                // The icon is read back from AudioController.isMute() after dealSpeak instead of
                // being tracked here, so it matches whatever state dealSpeak left.
                setTextViewState(speakerTexiView,AudioController.isMute()? R.drawable.toolbar_speaker_off:R.drawable.toolbar_speaker_on);
                break;
            case R.id.exit_textview:
                bottomToolModel.dealExit();
                break;
            default:
                break;
        }
    }

    public void setBottomToolModel(BottomToolModel bottomToolModel) {
        this.bottomToolModel = bottomToolModel;
    }

    public void showNormalMainSpeakerDialog() {
        new ApplyMainDialog(context)
                .setMsgText(R.string.has_main_operate)
                .show();
    }

    public void showShareMainSpeakerDialog() {
        // Same dialog as above, keeping its default message text.
        new ApplyMainDialog(context).show();
    }

    public void showSaveWbDialog() {
        SaveWbDialog saveWbDialog = new SaveWbDialog(context);
        // Each button dismisses the dialog first; the left button then closes all whiteboards with
        // false and the right button with true.
        saveWbDialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                saveWbDialog.dismiss();
                bottomToolModel.closeAllWB(false);
            }

            @Override
            public void onRightButtonClick(View view) {
                saveWbDialog.dismiss();
                bottomToolModel.closeAllWB(true);
            }
        });
        saveWbDialog.show();
    }

    // 摄像头选择菜单
    public void showCameraMenu() {
        // Orientation is passed at show time, and later rotations go through
        // onConfigurationChanged. The listener hears true here and false from the shared
        // DialogDismissListener.
        getCamerasMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    // 共享选择菜单
    public void showShareMenu() {
        getShareMenuDialog().show(ScreenUtils.isPortrait(context));
        notifyDialogState(true);
    }

    public void showSpeechStateToast(ViewState.SpeechState state) {
        if(state != null) {
            // Example: a main-speaker toast at t=1000 ms and a speech toast at t=1400 give 400 ≤
            // 500, so the speech toast is skipped, while one at t=1600 shows. A null state shows
            // nothing.
            if(System.currentTimeMillis() - mainSpeakerToastShowTime <= 500) {
                return;
            }
            ToastUtils.shortToast(state.getToastStrResId());
        }
    }

    public void showListenerNoPermissionToast() {
        ToastUtils.shortToast(R.string.wb_wbnoapplicationforpermissiontoattendSpeaker);
    }

    public void showReceiveVideoDisableToast() {
        ToastUtils.shortToast(R.string.reveive_video_disable_toast);
    }

    public void showMainSpeakerToast(ViewState.MainSpeakerState state) {
        // The time is stamped before toasting, and state must not be null.
        mainSpeakerToastShowTime = System.currentTimeMillis();
        ToastUtils.shortToast(state.getToastResId());
    }


    // 设置发言按钮状态
    public void setSpeechButtonState(ViewState.SpeechState state) {
        // Updates the raise-hands button, not speechTextView. The state is stored so autoCloseTask
        // sees the latest one.
        setTextViewState(state, raisehandsTexiView);
        curSpeechState = state;
    }

    public void setVideoButtonView(ViewState.VideoState state) {
        setTextViewState(state, videoTextView);
    }

    public void setShareButtonState(ViewState.ShareState shareState) {
        // Stored for isShareButtonSharingState.
        this.shareState = shareState;
        setTextViewState(shareState, shareTextView);
    }

    public boolean isShareButtonSharingState() {
        // Before any setShareButtonState the field is null, which counts as not sharing.
        return shareState != null && shareState.isSharingState();
    }

    public void setUnreadMsgViewState(int unreadMsgCount) {
        // Example: 100 shows the max string, while 99, 0 or a negative count shows as digits.
        if (unreadMsgCount > MAX_SHOW_UNREAD_MSG_COUNT) {
            unreadMsgTextView.setText(getResources().getString(R.string.max_unread_chat_msg));
        } else {
            unreadMsgTextView.setText(String.valueOf(unreadMsgCount));
        }
        unreadMsgTextView.show();
    }

    public void hideUnreadMsgView(int unreadMsgCount) {
        unreadMsgTextView.setText(String.valueOf(unreadMsgCount));
        unreadMsgTextView.hide();
    }

    public void showGotoSettingDialog() {
        ReceiveDataRules.showGotoSettingDialog(context);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait, including undefined, is handled as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            updateCameraDialogIfShowing(true);
            updateShareDialogIfShowing(true);
        } else { // 横屏
            updateCameraDialogIfShowing(false);
            updateShareDialogIfShowing(false);
        }
    }

    private void updateCameraDialogIfShowing(boolean isPortrait) {
        // Only a dialog reported as showing is laid out again; a hidden one gets the orientation
        // at its next show call.
        if (UiHelper.isShowing(camerasMenuDialog)) {
            camerasMenuDialog.updateLayoutByOrientation(isPortrait);
        }
    }

    private void updateShareDialogIfShowing(boolean isPortrait) {
        if (UiHelper.isShowing(shareMenuDialog)) {
            shareMenuDialog.updateLayoutByOrientation(isPortrait);
        }
    }

    /**
     * Created once and then reused, and the dismiss listener is attached only once, so each
     * dismissal notifies false a single time.
     */
    private CamerasMenuDialog getCamerasMenuDialog() {
        if (camerasMenuDialog == null) {
            camerasMenuDialog = new CamerasMenuDialog(context);
            camerasMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        return camerasMenuDialog;
    }

    private ShareMenuDialog getShareMenuDialog() {
        if (shareMenuDialog == null) {
            shareMenuDialog = new ShareMenuDialog(context);
            shareMenuDialog.setOnDismissListener(new DialogDismissListener());
        }
        return shareMenuDialog;
    }

    private void notifyDialogState(boolean isShowing) {
        // With no listener set, state changes are dropped.
        if (dialogStateListener != null) {
            dialogStateListener.onCameraOrShareDialogStateChanged(isShowing);
        }
    }



    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            notifyDialogState(false);
        }
    }

    /**
     * Text colour and top icon always change, but the text changes only when getTextId is
     * non-zero. Bounds must be set because setCompoundDrawables draws with the drawable's current
     * bounds, unlike the WithIntrinsicBounds variant.
     */
    private void setTextViewState(ViewState.BasicState state, TextView textView) {
        textView.setTextColor(context.getResources().getColor(state.getStateTextColorId()));
        if (state.getTextId() != 0) {
            textView.setText(state.getTextId());
        }
        Drawable drawable = context.getResources().getDrawable(state.getStateDrawableResId());
        // 设置图片位置
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Icon-only overload that leaves text and colour unchanged.
     */
    private void setTextViewState(TextView textView ,int iconId){
        Drawable drawable = context.getResources().getDrawable(iconId);
        // 设置图片位置
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Runs 30 s after a successful raise-hand click. If the button state is still WAIT, it shows
     * the toast, stamps mainSpeakerToastShowTime so a speech-state toast within 500 ms is dropped,
     * and asks the model to withdraw the hand through dealRaisehands.
     */
    private final Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            if (curSpeechState != null && curSpeechState.equals(ViewState.SpeechState.WAIT)) {
                mainSpeakerToastShowTime = System.currentTimeMillis();
                ToastUtils.shortToast(R.string.speaking_applying_wait_to_none);
                bottomToolModel.dealRaisehands();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // 退出会议后不再撤回举手
        removeCallbacks(autoCloseTask);
        super.onDetachedFromWindow();
    }

/**
 * Gate for the raise-hand button; returning true lets the click go on to the model.
 */
public interface  BottomListener{
    boolean onSpeakClick();
}
    private BottomListener bottomListener;

    public void setBottomListener(BottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * Hears true when the camera or share menu opens, and false when either is dismissed.
     */
    public interface DialogStateListener {
        void onCameraOrShareDialogStateChanged(boolean isShowing);
    }
}
