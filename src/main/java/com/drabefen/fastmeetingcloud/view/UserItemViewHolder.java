/*
 * Builds one attendee row from the item_user layout and keeps it in step with a BaseUser.
 * setUserAndView recomputes the name, role icon, main-speaker icon, microphone icon and camera
 * icon from the user's flags. The row is also the click listener for the camera, microphone and
 * main-speaker icons, and turns each click into a call on the VideoModel, AudioModel or UserModel
 * singletons, or into a dialog. The context is kept for inflation, strings, dimensions, analytics
 * events and dialogs, and the caller adds the view returned by getRootView to its parent.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.UserAction;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.ResUtils;
import com.wbtech.ums.UmsAgent;

public class UserItemViewHolder implements View.OnClickListener {

    private static final String TAG = "UserItemViewHolder";

    private View rootView;
    private BaseUser user;
    private Context context;

    @BindView(R.id.iv_role)
    ImageView roleImageView;

    @BindView(R.id.iv_video)
    ImageView videoImageView;

    @BindView(R.id.iv_audio)
    ImageView audioImageView;

    @BindView(R.id.iv_main)
    ImageView mainImageView;

    @BindView(R.id.tv_username)
    TextView userNameTextView;

    public UserItemViewHolder(Context context, BaseUser user, ViewGroup root) {
        this.context = context;
        // attachToRoot is false, so root only supplies layout parameters and the caller must add
        // rootView itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_user, root, false);
        // Views are bound before setUserAndView, which writes to all of them.
        ButterKnife.bind(this, rootView);
        setUserAndView(user);
        initListeners();
    }

    public View getRootView() {
        return rootView;
    }

    private void initListeners() {
        videoImageView.setOnClickListener(this);
        audioImageView.setOnClickListener(this);
        mainImageView.setOnClickListener(this);
    }

    /**
     * Public so a row can be refreshed or pointed at another user; each call rewrites every view
     * from the new user.
     */
    public void setUserAndView(BaseUser user) {
        this.user = user;
        setUserNameViewState();
        setRoleViewState();
        setMainSpeakViewState();
        setAudioViewState();
        setVideoViewState();
    }

    private void setUserNameViewState() {
        String userName = user.getNickName();
        // nickLength marks where the nickname ends before the local-user mark is appended. For
        // example, a 3-character nickname "abc" plus a space and a 2-character mark gives
        // spanLength 6. The role color then covers [0,3), and the gray 10sp style covers [3,6).
        // For a remote user the two lengths are equal, so the gray and size spans are empty.
        int nickLength = userName.length();
        if (user.isLocalUser()) {
            userName += " " + context.getString(R.string.local_user_mark);
        }

        int spanLength = userName.length();
        SpannableString spanString = new SpannableString(userName);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getUserNameTextColor());
        ForegroundColorSpan graySpan = new ForegroundColorSpan(ResUtils.getColor(R.color.textColorGray_8));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.sp2pxOver(context, 10.0F));
        spanString.setSpan(colorSpan, 0, nickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(graySpan, nickLength, spanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(absoluteSizeSpan, nickLength, spanLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameTextView.setText(spanString);
    }

    private int getUserNameTextColor() {
        // Main speaker outranks chair, so a chair who is main speaker gets the speaker color.
        if (user.isMainSpeakerDone()) {
            return ResUtils.getColor(R.color.attend_speak_color);
        } else if (user.isChair()) {
            return ResUtils.getColor(R.color.attend_chair_color);
        } else {
            return ResUtils.getColor(R.color.attend_noraml_color);
        }
    }

    private void setRoleViewState() {
        int resId = getRoleDrawableId();
        // 0 means no role; INVISIBLE rather than GONE keeps the icon's space in the row.
        if (resId > 0) {
            roleImageView.setImageResource(resId);
            roleImageView.setVisibility(View.VISIBLE);
        } else {
            roleImageView.setVisibility(View.INVISIBLE);
        }
    }

    private int getRoleDrawableId() {
        int resId = 0;
        // Checked in this order: main speaker, then telephone user, then chair. The first match
        // wins, and 0 stays when none match.
        if (user.isMainSpeakerDone()) {
            resId = R.drawable.ul_role_speaker;
        } else if (user.isTelephoneUser()) {
            resId = R.drawable.ul_role_telphone;
        } else if (user.isChair()) {
            resId = R.drawable.ul_role_host;
        }
        return resId;
    }

    private void setMainSpeakViewState() {
        int visible = View.GONE;
        if (user.isMainSpeakerWait()) {
            visible = View.VISIBLE;
        }
        mainImageView.setVisibility(visible);
    }

    private void setAudioViewState() {
        if (isAudioViewVisible()) {
            audioImageView.setVisibility(View.VISIBLE);
            setAudioViewResAndEnable(isAudioViewEnable());
        } else {
            audioImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否设置语音图标显示
     */
    private boolean isAudioViewVisible() {
        return user.checkAudioPermission() &&
                user.isAudioDeviceConnected();
    }

    /**
     * Returns false, so setAudioViewState always picks one of the disable drawables and disables
     * the microphone view.
     */
    private boolean isAudioViewEnable() {
        return false;
    }

    private void setAudioViewResAndEnable(boolean isEnable) {
        if (isEnable) {
            setAudioViewEnableRes();
        } else {
            setAudioViewDisableRes();
        }
        audioImageView.setEnabled(isEnable);
    }

    private void setAudioViewDisableRes() {
        // Done and waiting both map to the same applied-disable drawable; only the enabled variant
        // tells them apart.
        if (user.isSpeechDone()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_applied_disable);
        } else if (user.isSpeechWait()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_applied_disable);
        } else {
            audioImageView.setImageResource(R.drawable.ul_microphone_disable);
        }
    }

    private void setAudioViewEnableRes() {
        if (user.isSpeechDone()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_applied);
        } else if (user.isSpeechWait()) {
            audioImageView.setImageResource(R.drawable.ul_microphone_appling);
        } else {
            audioImageView.setImageResource(R.drawable.ul_microphone);
        }
    }

    private void setVideoViewState() {
        if (isVideoViewVisible()) {
            videoImageView.setVisibility(View.VISIBLE);
            setVideoViewResAndEnable(isVideoViewEnable());
        } else {
            videoImageView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isVideoViewVisible() {
        // Audio-only meetings never show a camera icon; otherwise the icon needs both a connected
        // camera and video permission.
        return MeetingModel.getInstance().isAudioMeeting()
                ? false
                : (user.isVideoDeviceConnected()
                && (user.checkVideoPermission()));

    }

    private boolean isVideoViewEnable() {
        // Returns false, so the drawable always comes from the else branch of
        // setVideoViewResAndEnable.
        return false;
    }

    private void setVideoViewResAndEnable(boolean isEnable) {
        int res;
        if (isEnable) {
            // Same condition as the first branch of onVideoClick: a local user whose video has
            // been watched but is not done.
            if (user.isLocalUser() && !user.isVideoDone() && user.hasWatchVideo()) {
                res = R.drawable.toolbar_localcam_pressed;
            } else if ((!user.isVideoNone() && (!user.isLocalUser() || ReceiveDataRules.isReceiveVideoEnable()))) {
                res = R.drawable.ul_camera_applie;
            } else {
                res = R.drawable.ul_camera;
            }
        } else {
            if (!user.isVideoNone() && (!user.isLocalUser() || ReceiveDataRules.isReceiveVideoEnable())) {
                res = R.drawable.ul_camera_applied_disable;
            } else {
                res = R.drawable.ul_camera_disable;
            }
        }
        videoImageView.setImageResource(res);
        videoImageView.setEnabled(isEnable);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_audio:
                onAudioClick();
                break;
            case R.id.iv_video:
                onVideoClick();
                break;
            case R.id.iv_main:
                onMainClick();
                break;
            default:
                break;
        }
    }

    private void onMainClick() {
        // The row only passes its current user; UserModel decides what to do with it.
        UserModel.getInstance().dealMainSpeaker(user);
    }

    private void onVideoClick() {
        // The analytics event is sent before any branch, so every camera click is counted,
        // including ones that do nothing.
        UmsAgent.onEvent(context, "attendees_list_cam");
        // Stops the local preview by removing the user's video entry with index 0, switching the
        // camera through the controller and resetting the icon. This check runs before the
        // attender check, so it applies to a local attender too.
        if (user.isLocalUser() && !user.isVideoDone() && user.hasWatchVideo()) {
            VideoModel.getInstance().removeVideoById(user.getUserID(), (byte) 0);
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
            videoImageView.setImageResource(R.drawable.ul_camera);
            return;
        }

        // A local attender who is not main speaker is stopped here. The dialog appears only when
        // the user has no video, and the click ends either way.
        if (isLocalAttenderAndRemoteMainSpeaker()) {
            if (user.isVideoNone()) {
                new ApplyMainDialog(context)
                        .setMsgText(R.string.has_main_operate)
                        .show();
            }
            return;
        }
        // A local user with video receiving turned off is sent to the settings dialog instead of
        // toggling video.
        if (!ReceiveDataRules.isReceiveVideoEnable() && user.isLocalUser()) {
            ReceiveDataRules.showGotoSettingDialog(context);
            return;
        }
        UserAction.onVideo(context, user);
    }


    private void onAudioClick() {
        UmsAgent.onEvent(context, "attendees_list_mic");
        // The row's user, who need not be the local one, is passed to broadcastAudio.
        AudioModel.getInstance().broadcastAudio(user);
    }


    private boolean isLocalAttenderAndRemoteMainSpeaker() {
        return user.isLocalUser() && user.isAttender() && !user.isMainSpeakerDone();
    }


}
