/*
 * Bottom menu of five share options. The constructor wires each option's click to a single
 * handler, which maps the view id to a BaseDto type, closes the dialog and posts the event on the
 * default EventBus. show(isPortrait) first positions the window through MenuDialogLayout, which
 * derives width and bottom offset from the display metrics.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 共享选择菜单：白板、屏幕共享、媒体共享、本地图片、拍照。各项发出 MeetingActivity 处理的事件
 */
public class ShareMenuDialog extends BaseDialog implements View.OnClickListener {

    public ShareMenuDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_share_menu);
        // Tapping outside the menu closes it without posting any event.
        setCanceledOnTouchOutside(true);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.share_whiteboard_textview).setOnClickListener(this);
        findViewById(R.id.share_screen_textview).setOnClickListener(this);
        findViewById(R.id.share_media_textview).setOnClickListener(this);
        findViewById(R.id.share_local_photo_textview).setOnClickListener(this);
        findViewById(R.id.share_take_photo_textview).setOnClickListener(this);
    }

    public void show(boolean isPortrait) {
        // The layout is applied before showing, so the window opens at the size and position for
        // this orientation.
        updateLayoutByOrientation(isPortrait);
        show();
    }

    /**
     * 竖屏时占满屏宽贴在底部工具栏上方，横屏时取屏宽的三分之一居中
     */
    public void updateLayoutByOrientation(boolean isPortrait) {
        MenuDialogLayout.apply(getWindow(), isPortrait);
    }

    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.share_whiteboard_textview:
                type = BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT;
                break;
            case R.id.share_screen_textview:
                type = BaseDto.MEETINGACTIVITY_TURN_TO_SHARE_SCREEN_FRAGMENT;
                break;
            case R.id.share_media_textview:
                type = BaseDto.MEETINGACTIVITY_TURN_TO_MEDIA_SHARE_FRAGMENT;
                break;
            case R.id.share_local_photo_textview:
                type = BaseDto.MEETINGACTIVITY_SHARE_LOCAL_PHOTO;
                break;
            case R.id.share_take_photo_textview:
                type = BaseDto.MEETINGACTIVITY_TAKE_PHOTO;
                break;
            default:
                // Clicks from any other view return here without closing the dialog or posting.
                return;
        }
        // Dismissed before posting, so the menu is already closing when the handler switches
        // screens.
        dismiss();
        EventBus.getDefault().post(new BaseDto(type));
    }

    /**
     * 摄像头菜单和共享菜单共用的窗口位置
     */
    static class MenuDialogLayout {

        /**
         * 底部工具栏的大致高度，菜单显示在它上方
         */
        private static final int TOOLBAR_HEIGHT_DP = 60;

        static void apply(Window window, boolean isPortrait) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // density turns the dp offset into pixels; for example, 60 dp at density 3.0 gives
            // lp.y = 180 px.
            float density = window.getContext().getResources().getDisplayMetrics().density;
            int screenWidth = window.getContext().getResources().getDisplayMetrics().widthPixels;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // In landscape the width is a third of the screen width in pixels; for example, 2340
            // px wide gives 780 px, which integer division rounds down.
            lp.width = isPortrait ? ViewGroup.LayoutParams.MATCH_PARENT : screenWidth / 3;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With bottom gravity, y lifts the window by this many pixels above the bottom edge.
            lp.y = (int) (TOOLBAR_HEIGHT_DP * density);
            window.setAttributes(lp);
        }
    }
}
