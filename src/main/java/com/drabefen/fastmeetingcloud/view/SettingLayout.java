/*
 * Settings panel that inflates a fixed set of rows into itself and leaves row visibility and most
 * actions to subclasses. The server row opens EduServerSettingActivity directly, and the device,
 * about and feedback rows call abstract show methods. The rotation checkbox writes the static
 * screenRotateIsOpen flag, which every instance shares, and posts SCREEN_ROTATE_OPENED only when
 * it is switched on. The abstract visibility setters run from this constructor, before any
 * subclass field initializers have run.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.EduServerSettingActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置面板：服务器、屏幕旋转、我的设备、关于、意见反馈各一行。
 * 各行是否显示及点击后的动作由子类决定。
 */
public abstract class SettingLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 屏幕旋转开关：打开时会议界面跟随传感器旋转
     */
    public static boolean screenRotateIsOpen = false;

    /**
     * Used to start the server settings Activity, so it must be able to start activities.
     */
    protected Context context;
    protected RelativeLayout rlSetServer;
    protected RelativeLayout rlScreenRotate;
    protected RelativeLayout rlMyDevice;
    private RelativeLayout rlAbout;
    private RelativeLayout rlFeedback;
    private CheckBox screenRotateCheckBox;

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        // attachToRoot is true, so the rows become direct children of this layout and findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_setting, this, true);
        initViews();
        initListeners();
    }

    private void initViews() {
        rlSetServer = findViewById(R.id.setting_server_layout);
        rlScreenRotate = findViewById(R.id.setting_rotate_layout);
        rlMyDevice = findViewById(R.id.setting_my_device_layout);
        rlAbout = findViewById(R.id.setting_about_layout);
        rlFeedback = findViewById(R.id.setting_feedback_layout);
        screenRotateCheckBox = findViewById(R.id.setting_rotate_checkbox);
        // Set before the listener is attached in initListeners, so restoring the saved state posts
        // no event.
        screenRotateCheckBox.setChecked(screenRotateIsOpen);

        // Called during the superclass constructor, so subclass overrides can see protected views
        // here but not their own initialized fields.
        setServerVisibility();
        setRotateVisibility();
        setMyDeviceVisibility();
    }

    private void initListeners() {
        rlSetServer.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        // The rotation row itself gets no click listener; only the checkbox reacts.
        screenRotateCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_server_layout:
                Intent intent = new Intent(context, EduServerSettingActivity.class);
                // Passes a boolean extra under the key "showBackBtn" to the started screen.
                intent.putExtra("showBackBtn", true);
                context.startActivity(intent);
                break;
            case R.id.setting_my_device_layout:
                showMyDeviceView();
                break;
            case R.id.setting_about_layout:
                showAboutView();
                break;
            case R.id.setting_feedback_layout:
                showFeedBackView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching off only clears the flag; no event is posted in that case.
        screenRotateIsOpen = isChecked;
        if (isChecked) {
            EventBus.getDefault().post(new BaseDto(BaseDto.SCREEN_ROTATE_OPENED));
        }
    }

    protected abstract void showAboutView();

    protected abstract void showFeedBackView();

    protected abstract void setServerVisibility();

    protected abstract void setRotateVisibility();

    protected abstract void setMyDeviceVisibility();

    /**
     * 接收视频的方式改变时调用
     */
    protected abstract void receiveVideoTypeChanged(int screenOrientation);

    protected abstract void showMyDeviceView();
}
