/*
 * Standard two-button dialog that only sets the message and the save and don't-save button texts;
 * handling the clicks is left to whoever shows it.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;

/**
 * 关闭共享前询问是否保存白板：左边不保存，右边保存
 */
public class SaveWbDialog extends StandardDialog {

    public SaveWbDialog(Context context) {
        // Uses the same dialog layout as the exit-meeting confirmation.
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMsgText(R.string.save_wb_tip);
        setOkButtonText(R.string.save_wb_yes);
        setCancelButtonText(R.string.save_wb_no);
    }
}
