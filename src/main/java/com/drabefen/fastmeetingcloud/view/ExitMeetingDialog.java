/*
 * Asks the user to confirm leaving the meeting on the standard two-button dialog. The left button
 * only closes the dialog. The right button logs, closes the dialog and posts a
 * MEETINGACTIVITY_QUIT_ROOM_NORMAL BaseDto on the default EventBus.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出会议确认：退出发出 213（正常退会），取消留在会中
 */
public class ExitMeetingDialog extends StandardDialog {

    private static final String TAG = "ExitMeetingDialog";

    public ExitMeetingDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initViews() {
        // The base setup runs first, so the message and button texts below are applied on top of
        // it.
        super.initViews();
        setMsgText(R.string.exitMeetingTip);
        setOkButtonText(R.string.exit);
        setCancelButtonText(R.string.cancel);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // Only closes the dialog; no event is posted, so the user stays in the meeting.
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                Logger.info(TAG, "exit meeting confirmed");
                // The dialog is dismissed before the quit event is posted, so it is already
                // closing when subscribers react.
                dismiss();
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
            }
        });
    }
}
