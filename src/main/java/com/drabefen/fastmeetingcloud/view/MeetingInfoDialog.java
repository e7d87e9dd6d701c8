/*
 * Full-screen meeting information page that keeps the status bar. The constructor sets the layout,
 * binds the views with ButterKnife, sets the title text and wires the back arrow. The only click
 * handled closes the dialog.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;

/**
 * 会议信息页：会议名称、会议号、在线人数、我的角色
 */
public class MeetingInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    @BindView(R.id.back_imageview)
    ImageView backImageView;
    @BindView(R.id.meeting_name_textview)
    TextView meetingNameTextView;
    @BindView(R.id.meeting_id_textview)
    TextView meetingIdTextView;
    @BindView(R.id.online_user_num_textview)
    TextView onlineUserNumTextView;
    @BindView(R.id.my_role_textview)
    TextView myRoleTextView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.toolbar_meeting_info)
    Toolbar meetingInfoToolBar;

    public MeetingInfoDialog(Context context) {
        // true keeps the status bar visible, so FLAG_FULLSCREEN is not added.
        super(context, true);
        setContentView(R.layout.dialog_meeting_info);
        // Binding must come after setContentView, because it looks the views up in the dialog's
        // content.
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        titleTextView.setText(R.string.meeting_info_title);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only backImageView is registered with this listener, so every click here closes the
        // page.
        dismiss();
    }
}
