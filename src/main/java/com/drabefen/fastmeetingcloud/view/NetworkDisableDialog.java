/*
 * Shows a no-network dialog, built on StandardDialog, with an exit button and a button that opens
 * the system settings. Both paths dismiss the dialog. The exit path always posts the quit-room
 * event, while the settings path posts it only when exitWhileGoSetting is true, which is the
 * default until a caller clears it.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class NetworkDisableDialog extends StandardDialog {

    private final static String TAG = "NetworkDisDialog";
    private boolean exitWhileGoSetting = true;

    public NetworkDisableDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    public void setExitWhileGoSetting(boolean exitWhileGoSetting) {
        this.exitWhileGoSetting = exitWhileGoSetting;
    }

    @Override
    protected void initViews() {
        // Runs the base setup first, then replaces its texts with the no-network message and the
        // two button labels.
        super.initViews();

        setMsgText(R.string.nonet_title);
        setOkButtonText(R.string.exit);
        setCancelButtonText(R.string.nonet_check);
    }

    @Override
    protected void initListener() {
        super.initListener();

        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                try {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    // The application context is not an Activity, so it needs the new-task flag to
                    // start an activity.
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HstApplication.getContext().startActivity(settingsIntent);
                    if (exitWhileGoSetting) {
                        EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
                    }
                } catch (Exception e) {
                    // A failure to open settings is only logged, and the dialog is still dismissed
                    // below.
                    Logger.error(TAG, e);
                }
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                dismiss();
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
            }
        });
    }
}
