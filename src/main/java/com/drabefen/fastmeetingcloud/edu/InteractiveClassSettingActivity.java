/*
 * Settings screen for an interactive class, showing whether the current camera resolution is SD or
 * HD and offering an about page. The width, height and HD support come in as intent extras and are
 * passed to ResolutionSettingActivity, which is started for a result. An accepted result replaces
 * the width and height and refreshes the label. The toolbar's finish action returns the current
 * size with result code SETTING_RESOLUTION; the system back key returns the same code with no
 * data.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class InteractiveClassSettingActivity extends AppCompatActivity implements BackToolBar.BackListener, View.OnClickListener {
    private BackToolBar backToolBar;
    private RelativeLayout resolutionLayout;
    private RelativeLayout aboutLayout;
    private TextView resolutionTv;
    /**
     * Only curHeight has an explicit initializer, but as an int field curWidth also starts at 0,
     * and both stay 0 when the extras are missing.
     */
    private int curWidth, curHeight = 0;
    private boolean isSupportHd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_class_setting);
        initViews();
        initValue();
    }


    private void initViews() {
        backToolBar = (BackToolBar) findViewById(R.id.toolbar);
        resolutionTv = (TextView) findViewById(R.id.resolution_tv);
        resolutionLayout = (RelativeLayout) findViewById(R.id.resolution_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);

        backToolBar.setRightTvVisiable(View.VISIBLE);
        backToolBar.setBackListener(this);
        backToolBar.setTitleTextView(R.string.setting);
        backToolBar.setBackVisiable(View.GONE);

        resolutionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    private void initValue() {
        final Intent intent = getIntent();
        if (null != intent) {
            curWidth = intent.getIntExtra(ResolutionSettingActivity.WIDTH_CUR, 0);
            curHeight = intent.getIntExtra(ResolutionSettingActivity.HEIGHT_CUR, 0);
            isSupportHd = intent.getBooleanExtra(ResolutionSettingActivity.IS_SUPPORT_HD, false);
        }
        refreshResolutionUI();
    }

    // 1280x720 and above counts as HD
    private void refreshResolutionUI() {
        // SD requires both sides below 1280x720, and HD requires both at or above it. A mixed size
        // such as 1280x480 matches neither branch and leaves the label as it is.
        if (curWidth < 1280 && curHeight < 720) {
            resolutionTv.setText(R.string.camera_sd);
        } else if (curWidth >= 1280
                && curHeight >= 720) {
            resolutionTv.setText(R.string.camera_hd);
        }
    }

    @Override
    public void onBack() {

    }

    /**
     * Sends back the current width and height under the same keys it receives them with, using
     * SETTING_RESOLUTION as the result code.
     */
    @Override
    public void onFinish() {
        final Intent intent = new Intent();
        intent.putExtra(ResolutionSettingActivity.WIDTH_CUR, curWidth);
        intent.putExtra(ResolutionSettingActivity.HEIGHT_CUR, curHeight);
        setResult(Constant.SETTING_RESOLUTION, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resolution_layout:
                final Intent intent = new Intent(this, ResolutionSettingActivity.class);
                intent.putExtra(ResolutionSettingActivity.WIDTH_CUR, curWidth);
                intent.putExtra(ResolutionSettingActivity.HEIGHT_CUR, curHeight);
                intent.putExtra(ResolutionSettingActivity.IS_SUPPORT_HD, isSupportHd);
                startActivityForResult(intent, Constant.SETTING_RESOLUTION);
                break;
            case R.id.about_layout:
                final Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must equal SETTING_RESOLUTION, and missing
        // data is ignored, so a result without extras keeps the old size.
        if (requestCode == Constant.SETTING_RESOLUTION && resultCode == Constant.SETTING_RESOLUTION) {
            if (data != null) {
                curWidth = data.getIntExtra(ResolutionSettingActivity.WIDTH_CUR, 0);
                curHeight = data.getIntExtra(ResolutionSettingActivity.HEIGHT_CUR, 0);
                refreshResolutionUI();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller gets the result code but a null Intent, so the size picked on this screen is
        // not passed back this way.
        setResult(Constant.SETTING_RESOLUTION, null);
        finish();
    }
}
