/*
 * Base dialog whose window is sized to match the screen in both directions when it is constructed,
 * optionally hiding the status bar with FLAG_FULLSCREEN. The Context is kept in a protected field
 * for subclasses.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 全屏对话框，可选择是否保留状态栏。子类 setContentView 和绑定之后自己调用 init 方法。
 */
public abstract class FullScreenWithStatusBarDialog extends BaseDialog {

    protected Context context;

    public FullScreenWithStatusBarDialog(Context context, boolean statusBarVisible) {
        super(context);
        this.context = context;
        Window window = getWindow();
        // Runs inside the constructor, before any subclass calls setContentView, so every subclass
        // starts with a full-screen window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With true, no flag is added and the status bar stays visible above the dialog.
        if (!statusBarVisible) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
