/*
 * Builds TwoButtonDialog instances from the shared dialog_two_button layout and returns them
 * without showing them.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.TwoButtonDialog;

/**
 * 创建常用的对话框
 */
public class DialogFactory {

    /**
     * 创建两个按钮的提示框：标题、内容、左按钮、右按钮的文字均为字符串资源 id
     */
    public static TwoButtonDialog createTwoButtonDialog(Context context, int titleId, int msgId, int leftTextId, int rightTextId) {
        TwoButtonDialog dialog = new TwoButtonDialog(context, R.layout.dialog_two_button);
        dialog.setTitleText(titleId);
        dialog.setMsgText(msgId);
        // The left button is the cancel button and the right one the OK button.
        dialog.setCancelButtonText(leftTextId);
        dialog.setOkButtonText(rightTextId);
        return dialog;
    }
}
