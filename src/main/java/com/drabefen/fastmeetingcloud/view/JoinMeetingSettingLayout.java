/*
 * Customizes the shared settings panel for the join-meeting screen by overriding the hooks of
 * SettingLayout. The About and feedback hooks open their screens with a custom slide transition.
 * The server row is shown while the rotation and device rows are hidden, and the video-type and
 * device hooks do nothing here.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;
import com.drabefen.fastmeetingcloud.edu.AboutActivity;

public class JoinMeetingSettingLayout extends SettingLayout {

    public JoinMeetingSettingLayout(Context context) {
        // Passes null attributes, for creating the layout from code rather than from XML.
        this(context, null);
    }

    public JoinMeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showAboutView() {
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle bundle = new Bundle();
        // Tells the About screen to keep its update option hidden, under the key isUpdateVisible.
        bundle.putBoolean("isUpdateVisible", false);
        intent.putExtras(bundle);
        // The context must be an Activity, because the transition call after this line casts it.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void showFeedBackView() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(VISIBLE);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(GONE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(GONE);
    }

    @Override
    protected void receiveVideoTypeChanged(int screenOrientation) {

    }

    @Override
    protected void showMyDeviceView() {

    }
}
