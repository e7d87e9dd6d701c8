/*
 * Runs the meeting screen's top bar and bottom toolbar. It binds the top bar's title, exit and
 * volume views and shows or hides both bars together with slide animations. A Timer built with a 5
 * s hide time and a hide callback is started on show and stopped on hide. Show and hide requests
 * come from EventBus BaseDto events and the timer. The bottom toolbar's dialog-state callback
 * stops the timer while a dialog is open. The title shows the meeting name with the online user
 * count and is refreshed by a UserModel listener. onDestroy undoes the constructor's EventBus and
 * listener registrations.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.DimenRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.Timer;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.UiHelper;
import com.wbtech.ums.UmsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 工具栏
 *
 */
public class ToolbarController implements BottomToolBar.DialogStateListener {
    /**
     * 工具栏隐藏时间
     */
    private static final int TOOLBAR_HIDE_TIME = 5000;

    /**
     * Length in milliseconds of both slide animations, showing or hiding.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final String TAG = "ToolbarController";

    /**
     * Its callback hides both bars. It is started in the constructor and again on every show, and
     * stopped on hide, while a dialog is open, and in onDestroy.
     */
    private Timer toolbarTimer;

    /**
     * 音量按钮延时后才响应点击
     */
    private boolean isOpened = false;

    /**
     * 顶部和底部工具栏
     */
    private InterruptibleRelativeLayout topBarRelativeLayout;
    private BottomToolBar bottomToolBar;

    /**
     * 会议标题栏
     */
    @BindView(R.id.meeting_title_textview)
    TextView meetingTitleTextView;

    /**
     * 退出会议按钮
     */
    @BindView(R.id.meeting_exit_textview)
    TextView meetingExitTextView;

    /**
     * 音量控制
     */
    @BindView(R.id.volume_image_button)
    ImageButton volumeImageButton;

    /**
     * Kept so that onDestroy removes the same instance it added.
     */
    private UserNumberListener userNumberListener;

    /**
     * 底部工具栏的Model
     */
    private BottomToolModel bottomToolModel;

    /**
     * ButterKnife.bind must run before initListeners, because the listeners are set on the bound
     * views.
     */
    public ToolbarController(
            InterruptibleRelativeLayout topBarRelativeLayout, BottomToolBar bottomToolbar) {
        this.topBarRelativeLayout = topBarRelativeLayout;
        this.bottomToolBar = bottomToolbar;
        ButterKnife.bind(this, topBarRelativeLayout);
        initListeners();
        initAndStartTimer();
        bottomToolModel = new BottomToolModel(bottomToolbar);
    }

    private void initListeners() {
        setExitButtonListener();
        setVolumeListener();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        bottomToolBar.setDialogStateListener(this);

        userNumberListener = new UserNumberListener();
        UserModel.getInstance().addUserCountChangedListener(userNumberListener);

    }

    private void initAndStartTimer() {
        toolbarTimer = new Timer(TOOLBAR_HIDE_TIME, new Timer.TimerCallback() {
            @Override
            protected void onTime() {
                // The hide path checks visibility itself, so firing while the bars are hidden does
                // nothing.
                onHideTopAndBottomToolbar();

            }
        });
        toolbarTimer.start();
    }

    private void setExitButtonListener() {
        // The exit button does not leave the meeting. It posts an event asking the activity to
        // show the exit dialog.
        meetingExitTextView.setOnClickListener(v -> {
            Logger.info(TAG, "exit room button called!");

            UmsAgent.onEvent(v.getContext(), "quit_meeting");
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_EXIT_ROOM_DIALOG));
        });
    }

    private void setVolumeListener() {
        // new Handler() uses the constructing thread's looper. Volume clicks are ignored for the
        // first 2000 ms.
        new Handler().postDelayed(() -> isOpened = true, 2000);
        volumeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOpened) {
                    return;
                }
                // Toggles first, then reads the new state: unmuted shows the volume icon, muted
                // shows the mute icon.
                AudioController.changeMuteState();
                setImageResource(AudioController.isMute());
            }

            private void setImageResource(boolean isMute) {
                if (!isMute) {
                    volumeImageButton.setImageResource(R.drawable.titlebar_volume_selector);
                } else {
                    volumeImageButton.setImageResource(R.drawable.titlebar_mute_selector);
                }
            }
        });
    }

    private void setMeetingTitle(int userNumber) {
        String title = MeetingModel.getInstance().getMeetingName();
        // Shows name(count), e.g. "Weekly(3)". With a null name the text reads "null(3)", and it
        // is retried once 1000 ms later with the then-current name and the same count.
        meetingTitleTextView.setText(title + "(" + userNumber + ")");

        if (title == null) {
            new Handler().postDelayed(() -> meetingTitleTextView.setText(
                    MeetingModel.getInstance().getMeetingName() + "(" + userNumber + ")"), 1000);
        }
    }

    /**
     * 初始化所有顶部和底部工具栏的View
     */
    public void initViews() {
        // Seeds the title with the current online count before any change notification arrives.
        setMeetingTitle(UserModel.getInstance().getOnlineUserNumber());

        bottomToolModel.initBottomToolView();

    }

    /**
     * 根据横竖屏来更新View
     *
     * @param orientation 屏幕方向
     */
    public void updateViewsWithOrientation(int orientation) {
        // Portrait uses the toolbarHeight dimen and 20 sp text. Any other orientation uses
        // toolbarHeightLand and 16 sp (setTextSize(float) is in sp).
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTopBarLinearLayoutHeightAndTextSize(R.dimen.toolbarHeight, 20);
        } else {
            setTopBarLinearLayoutHeightAndTextSize(R.dimen.toolbarHeightLand, 16);
        }
    }

    private void setTopBarLinearLayoutHeightAndTextSize(
            @DimenRes int toolbarHeight, float textSize) {
        ViewGroup.LayoutParams topBarLayoutParams = topBarRelativeLayout.getLayoutParams();
        Context context = topBarRelativeLayout.getContext();
        // The dimen is resolved to whole pixels for the layout params.
        topBarLayoutParams.height = context.getResources().getDimensionPixelSize(toolbarHeight);
        topBarRelativeLayout.setLayoutParams(topBarLayoutParams);

        meetingExitTextView.setTextSize(textSize);
        meetingTitleTextView.setTextSize(textSize);
    }

    /**
     * 动画切换工具栏
     *
     * @param dto 事件
     */
    @Subscribe
    public void onToolbarEvent(BaseDto dto) {
        // Other BaseDto types on the bus are ignored, including the exit-dialog event this class
        // posts.
        switch (dto.getType()) {
            case BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR:
                onShowTopAndBottomToolbar();
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_TOOLBAR:
                onHideTopAndBottomToolbar();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏底部或顶部工具栏并停止计时
     */
    private void onHideTopAndBottomToolbar() {
        // Hides only if at least one bar is visible. Stopping the timer keeps it from firing again
        // on hidden bars.
        if (!isTopOrBottomToolbarVisible()) {
            return;
        }
        hideTopAndBottomToolbarWithAnimation();
        toolbarTimer.stop();
    }

    /**
     * 显示底部或顶部工具栏并开启计时
     */
    private void onShowTopAndBottomToolbar() {
        // Skips the show when either bar is already visible, so a shown bar is not animated in
        // again.
        if (isTopOrBottomToolbarVisible()) {
            return;
        }
        showTopAndBottomToolbarWithAnimation();
        toolbarTimer.start();
    }

    private void hideTopAndBottomToolbarWithAnimation() {
        // The bars become GONE and are flagged with setInterruptEvent(true) before the slide-out
        // starts. The top slides up by its height and the bottom slides down by its height.
        bottomToolBar.setVisibility(View.GONE);
        topBarRelativeLayout.setVisibility(View.GONE);
        bottomToolBar.setInterruptEvent(true);
        topBarRelativeLayout.setInterruptEvent(true);
        Animation topHideAnimation = new TranslateAnimation(0, 0, 0,
                -topBarRelativeLayout.getHeight());
        topHideAnimation.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.startAnimation(topHideAnimation);

        Animation bottomHideAnimation = new TranslateAnimation(0, 0, 0, bottomToolBar.getHeight());
        bottomHideAnimation.setDuration(ANIMATION_DURATION);
        bottomToolBar.startAnimation(bottomHideAnimation);
    }

    private void showTopAndBottomToolbarWithAnimation() {
        // Reverses the hide. The animations are attached with setAnimation, and the views are then
        // made VISIBLE with the interrupt flag cleared.
        Animation topShowAnimation = new TranslateAnimation(0, 0,
                -topBarRelativeLayout.getHeight(), 0);
        topShowAnimation.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.setAnimation(topShowAnimation);

        Animation bottomShowAnimation = new TranslateAnimation(0, 0, bottomToolBar.getHeight(), 0);
        bottomShowAnimation.setDuration(ANIMATION_DURATION);
        bottomToolBar.setAnimation(bottomShowAnimation);

        bottomToolBar.setInterruptEvent(false);
        topBarRelativeLayout.setInterruptEvent(false);
        bottomToolBar.setVisibility(View.VISIBLE);
        topBarRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 是否应隐藏顶部和底部工具栏
     *
     * @param event 事件
     * @return 是否隐藏
     */
    public boolean shouldHideTopAndBottomToolbar(MotionEvent event) {
        // True only when a bar is visible and the touch Y lies strictly between the top bar's
        // lower edge and the bottom bar's upper edge. Example: top bar at 0 with height 100 and
        // bottom bar at 1800 gives true for y=500 and false for y=50.
        return isTopOrBottomToolbarVisible()
                && event.getY() > getTopToolbarYPosOnScreen()
                && event.getY() < getBottomToolbarYPosOnScreen();

    }

    private int getTopToolbarYPosOnScreen() {
        // Lower edge of the top bar: its on-screen Y plus its height.
        return topBarRelativeLayout.getHeight() + UiHelper.getViewPosOnScreen(
                topBarRelativeLayout)[1];
    }

    private int getBottomToolbarYPosOnScreen() {
        return UiHelper.getViewPosOnScreen(bottomToolBar)[1];
    }

    /**
     * 顶部和底部工具栏是否显示
     *
     * @return 是否显示
     */
    public boolean isTopOrBottomToolbarVisible() {
        // True if either bar is visible, so a single visible bar counts as shown.
        return UiHelper.viewVisible(topBarRelativeLayout)
                || UiHelper.viewVisible(bottomToolBar);
    }

    /**
     * 停止计时并释放监听
     */
    public void onDestroy() {
        // Stops auto-hide before the registrations made in initListeners are undone.
        if (toolbarTimer != null) {
            toolbarTimer.stop();
        }
        bottomToolModel.onDestroy();
        EventBus.getDefault().unregister(this);
        UserModel.getInstance().removeUserCountChangedListener(userNumberListener);
    }

    @Override
    public void onCameraOrShareDialogStateChanged(boolean visibility) {
        // Dialog changes are ignored while the bars are hidden, so the hide timer is not restarted
        // for them.
        if (!isTopOrBottomToolbarVisible()) {
            return;
        }

        // An open dialog pauses auto-hide; closing it restarts the countdown.
        if (visibility) {
            toolbarTimer.stop();
        } else {
            toolbarTimer.start();

        }
    }

    /**
     * Forwards online-count changes to the title.
     */
    private class UserNumberListener implements UserHelper.UserCountChangedListener {

        @Override
        public void onUserCountChanged(int userNumber) {
            setMeetingTitle(userNumber);
        }
    }
}
