/*
 * Shows a dialog that offers to continue on mobile data or to exit, and reports the choice as a
 * BaseDto event on the default EventBus. The constructor sets the layout, binds the annotated
 * views, then runs the init hooks in order. Callers may relabel the exit button, show or hide the
 * no-tip check box and listen for its changes.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class MobileNetDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.no_tip_radiobutton)
    CheckBox noTipCheckBox;

    @BindView(R.id.continue_textview)
    TextView continueTextView;

    @BindView(R.id.exit_textview)
    TextView exitTextView;

    public MobileNetDialog(Context context) {
        super(context);
        // The layout must be set before ButterKnife.bind, because binding looks up the views in
        // the dialog window and fails when they are absent.
        setContentView(R.layout.dialog_mobile_net);
        ButterKnife.bind(this);

        // The hooks run after binding because they use the bound views.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // Keeps the dialog open when the user taps outside it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initValues() {

    }

    public void setExitText(int resId) {
        exitTextView.setText(resId);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setNoTipVisiable(int visiable) {
        noTipCheckBox.setVisibility(visiable);
    }

    @Override
    protected void initListener() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_textview:
                // continue the meeting on mobile data
                EventBus.getDefault().post(new BaseDto(BaseDto.NETWORK_MOBILE_CONTINUE));
                dismiss();
                break;
            case R.id.exit_textview:
                dismiss();
                // exit the meeting
                EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_QUIT_ROOM_NORMAL));
                break;
        }
    }

    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        noTipCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("MobileNetDialog", "DetachedFromWindow called ");
    }
}
