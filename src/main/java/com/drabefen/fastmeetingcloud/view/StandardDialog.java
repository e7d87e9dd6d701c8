/*
 * Shows a message with two buttons in a layout picked from DialogLayout, and forwards each button
 * click to one replaceable listener. The constructor runs the steps in a fixed order: content
 * view, then view binding, then the three init hooks. So the bound views already exist when any
 * hook runs. Subclasses customise the dialog through the hooks and through the text setters, which
 * write straight into the bound views.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 标准对话框：一条消息和左右两个按钮（左：取消/次要，右：确定/主要）。
 * The constructor sets the layout of the given DialogLayout, binds and runs the init hooks, so
 * subclasses only override them. Clicks go to IButtonClickListener, read at click time.
 */
public class StandardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 对话框布局
     */
    public enum DialogLayout {
        MIDDLE_134_HEIGHT(R.layout.dialog_standard_middle_134);

        /**
         * Layout resource that the constructor passes to setContentView.
         */
        private final int layoutResId;

        DialogLayout(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }

    public interface IButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }

    @BindView(R.id.msg_textview)
    TextView msgTextView;

    @BindView(R.id.left_button)
    Button leftButton;

    @BindView(R.id.right_button)
    Button rightButton;

    protected IButtonClickListener listener;

    public StandardDialog(Context context, DialogLayout dialogLayout) {
        super(context);
        setContentView(dialogLayout.layoutResId);
        // Binding must come after setContentView, because the annotated fields are looked up in
        // the content just set; without it the setters and initListener would touch null views.
        ButterKnife.bind(this);

        // These hooks run inside the base-class constructor, so a subclass override still sees its
        // own fields at their default values.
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
        // A subclass that overrides initListener must keep these two registrations, or onClick is
        // never reached.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; with no listener set, a click does nothing.
        switch (view.getId()) {
            case R.id.left_button:
                if (listener != null) {
                    listener.onLeftButtonClick(view);
                }
                break;
            case R.id.right_button:
                if (listener != null) {
                    listener.onRightButtonClick(view);
                }
                break;
            default:
                break;
        }
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the dialog so calls can be chained; the two button setters return nothing.
     */
    public StandardDialog setMsgText(int id) {
        msgTextView.setText(id);
        return this;
    }

    public void setOkButtonText(int id) {
        rightButton.setText(id);
    }

    public void setCancelButtonText(int id) {
        leftButton.setText(id);
    }
}
