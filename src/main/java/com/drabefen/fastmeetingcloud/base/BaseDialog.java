/*
 * Dialog base that removes the title bar and makes the window background transparent, so the
 * subclass layout alone defines what is visible.
 */
package com.drabefen.fastmeetingcloud.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.app.Dialog;
import android.view.Window;

/**
 * 对话框基类：无标题、透明窗口背景。子类在 setContentView 和绑定之后自己调用
 * initViews/initValues/initListener。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before any content is set, which is why it runs here in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
