/*
 * Confirms a request to become main speaker. The base dialog's setup hooks are extended to fill in
 * the message and button texts and to attach a listener. The left button only closes the dialog;
 * the right one closes it and sends the request for the local user.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.UserModel;

/**
 * 申请主讲权限：确定后本地用户向服务器申请主讲
 */
public class ApplyMainDialog extends StandardDialog {

    public ApplyMainDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initViews() {
        // The super calls keep the base dialog's own setup running before the texts and listener
        // are set.
        super.initViews();
        setMsgText(R.string.apply_main_speaker_tip);
        setOkButtonText(R.string.apply_main_speaker_ok);
        setCancelButtonText(R.string.cancel);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                // The dialog is dismissed before the request is sent, so it closes even if the
                // request call fails.
                dismiss();
                UserModel userModel = UserModel.getInstance();
                userModel.dealMainSpeaker(userModel.getLocalUser());
            }
        });
    }
}
