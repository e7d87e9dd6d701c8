/*
 * Collects feedback text and hands it to whatever app the user picks in the system share chooser,
 * then closes. onCreate wires the views, the toolbar values and the listeners in that order. The
 * send button and the toolbar back action are the only inputs, and both end the screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

/**
 * 意见反馈：填写内容后通过系统分享发送
 */
public class FeedbackActivity extends BaseActivity implements BackToolBar.BackListener, View.OnClickListener {

    private BackToolBar toolBar;
    private EditText feedbackEdit;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        toolBar = findViewById(R.id.feedback_toolbar);
        feedbackEdit = findViewById(R.id.feedback_edit);
        sendButton = findViewById(R.id.feedback_send);
    }

    @Override
    protected void initValues() {
        toolBar.setTitleTextView(R.string.feedback_title);
        toolBar.setRightTvVisiable(View.GONE);
    }

    @Override
    protected void initListeners() {
        toolBar.setBackListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first means input made only of spaces counts as empty, so the user gets the
        // empty-feedback toast and the screen stays open instead of sharing blank text.
        String content = feedbackEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.shortToast(R.string.feedback_empty);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser title reuses the feedback title string, and finish runs right after the
        // launch, so returning from the share app does not land back on this screen.
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
        finish();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onFinish() {
    }
}
