/*
 * A full-screen popup that asks the user to confirm leaving the meeting. The constructor inflates
 * the layout, binds views and click handlers, then sets texts, colours, window size and touch
 * listeners. show fades in a translucent black backdrop over 350 ms, and dismiss fades it out over
 * 100 ms before closing the window. Confirming posts a quit-room event on the default EventBus,
 * while cancel or a tap outside the inner box only dismisses.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopWindow implements View.OnTouchListener {

    private Activity activity;

    @BindView(R.id.msg_textview)
    TextView msgTextView;
    @BindView(R.id.right_button)
    Button exitButton;
    @BindView(R.id.left_button)
    Button cancelButton;
    @BindView(R.id.parent_container)
    LinearLayout containerLinearLayout;
    @BindView(R.id.exit_view_container)
    LinearLayout exitViewContainer;

    public ExitPopWindow(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.exit_popwindow, null);
        setContentView(contentView);
        // Must run before initViews and initListeners, which use the bound fields.
        ButterKnife.bind(this, contentView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initValues(Object... objects) {

    }

    @Override
    protected void initViews(Object... objects) {
        Resources resources = activity.getResources();
        msgTextView.setText(resources.getString(R.string.exitMeetingTip));
        exitButton.setText(resources.getString(R.string.exit));
        cancelButton.setText(resources.getString(R.string.cancel));

        exitButton.setTextColor(resources.getColor(R.color.textColorRedLight));
        cancelButton.setTextColor(resources.getColor(R.color.textColorBlackLight));

        initWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @OnClick({R.id.right_button})
    void onExitClick(View view) {
        // dismiss only schedules the close, so the quit event is posted while the popup is still
        // on screen.
        dismiss();
        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
    }

    @OnClick({R.id.left_button})
    void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected void initListeners(Object... objects) {
        containerLinearLayout.setOnTouchListener(this);
        exitViewContainer.setOnTouchListener(this);
    }

    @Override
    public void dismiss() {
        startBackgroundTweenAnimation(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    ExitPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    public void show() {
        // Ignored when the activity is inactive or the popup is already showing, so repeated calls
        // do not stack.
        if (!UiHelper.isActivityActive(activity) || isShowing()) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 执行背景渐变动画效果
        startBackgroundTweenAnimation(true, 350);
    }

    // 进行背景渐变动画效果
    private void startBackgroundTweenAnimation(boolean isShow, int duration) {
        ValueAnimator valueAnimator;
        if (isShow) {
            // The alpha runs from 0 to 153, which is 60% of 255, over black.
            valueAnimator = ValueAnimator.ofInt(0, 153);
        }else {
            valueAnimator = ValueAnimator.ofInt(153, 0);
        }

        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame repaints the outer container in black at the animated alpha.
                containerLinearLayout.setBackgroundColor(Color.argb(value, 0, 0, 0));
            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on the inner box are consumed without dismissing.
        if (view == exitViewContainer) { // 触摸的是退出框本身
            return true;
        }

        switch (event.getAction()) {
            // Only a finger-up on the backdrop dismisses. Down and move events are still consumed
            // by returning true.
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
            default:
                break;
        }
        return true;
    }
}
