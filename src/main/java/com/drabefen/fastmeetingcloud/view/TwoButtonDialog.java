/*
 * Shows a dialog with a message, a title, two buttons and a close icon, and sends their clicks to
 * one listener. The constructor loads the caller's layout, binds the five views, then runs the
 * initViews, initValues and initListener hooks in that order. The layout must therefore contain
 * every bound id, and the views exist before any listener is attached. Clicks are dispatched by
 * view id to the IButtonClickListener set through setButtonClickListener. Back presses go to an
 * optional back listener instead of the default dismissal, and the text and color setters take
 * resource ids that are resolved through the dialog's context.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class TwoButtonDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Hides the icon with GONE rather than INVISIBLE, so it gives up its layout space when turned
     * off.
     */
    public void setCancleAble(boolean flag){
        if(flag){
            ivCancle.setVisibility(View.VISIBLE);
        }else{
            ivCancle.setVisibility(View.GONE);
        }
    }

    /**
     * The interface for the Dialog's button click event.
     */
    public interface IButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);

        void onCancleClick(View view);
    }
    public static class SimpleButtonClickListener implements StandardDialog.IButtonClickListener {
        @Override
        public void onLeftButtonClick(View view) {}
        @Override
        public void onRightButtonClick(View view) {}
    }

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }

    /**
     * Dialog Views
     */
    @BindView(R.id.msg_textview)
    TextView msgTextView;

    @BindView(R.id.left_button)
    Button leftButton;

    @BindView(R.id.right_button)
    Button rightButton;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.cancle_iv)
    ImageView ivCancle;

    /**
     * Listeners
     */
    protected IButtonClickListener listener;

    protected StandardDialog.OnBackClickListener backClickListener;

    public TwoButtonDialog(Context context, int layoutResId) {
        super(context);
        setContentView(layoutResId);
        // Binding must come before the init hooks because initListener dereferences the bound
        // buttons and icon.
        ButterKnife.bind(this);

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
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click with no listener set is ignored, and any id other than the three registered
        // views falls to default and does nothing.
        switch (id) {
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

            case R.id.cancle_iv:
                if(listener != null){
                    listener.onCancleClick(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When a back listener is set, the dialog is not dismissed by default; the listener
        // decides what to do with the dialog passed to it.
        if (backClickListener != null) {
            backClickListener.onBackClick(this);
        } else {
            super.onBackPressed();
        }
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.listener = listener;
    }

    public void setOnBackClickListener(StandardDialog.OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setCancelButtonTextColor(int id) {
        leftButton.setTextColor(getContext().getResources().getColor(id));
    }

    public void setOkButtonTextColor(int id) {
        rightButton.setTextColor(getContext().getResources().getColor(id));
    }

    public void setCancelButtonText(int id) {
        setViewText(leftButton, id);
    }

    public void setOkButtonText(int id) {
        setViewText(rightButton, id);
    }

    /**
     * Returns the dialog itself so the message can be set and show called in one chain.
     */
    public TwoButtonDialog setMsgText(int id) {
        setViewText(msgTextView, id);
        return this;
    }

    private void setViewText(TextView view, int id) {
        // The id must name a string resource; an unknown id makes getString throw
        // Resources.NotFoundException.
        view.setText(getContext().getResources().getString(id));
    }

    public void setTitleText(int id) {
        setViewText(tvTitle, id);
    }

}
