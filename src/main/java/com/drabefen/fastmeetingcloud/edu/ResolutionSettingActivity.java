/*
 * Lets the user pick one of three camera resolutions and hands the choice back to the calling
 * screen. The caller passes the current width and height and whether HD is offered, as extras
 * under the three public keys. initValues marks the matching row. A tap on a row stores a fixed
 * size, marks that row and returns the size through onSelected with result code
 * Constant.SETTING_RESOLUTION before finishing. The back button instead returns code 0 with no
 * data.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

public class ResolutionSettingActivity extends AppCompatActivity implements View.OnClickListener, BackToolBar.BackListener {

    private BackToolBar backToolBar;
    private RelativeLayout sdLayout, hdLayout, fhdLayout;
    private TextView sdTv, hdTv, fhdTv;
    private ImageView sdSelectedIv, hdSelectedIv, fhdSelectedIv;

    //  当前的宽高
    private int curWidth, curHeight;
    /**
     * Stays false unless the launching intent sets it to true, which is the only way the HD row
     * stays visible.
     */
    private boolean isSupportHd = false;
    /**
     * These extra keys serve both the caller's intent and the result intent, so both directions
     * use the same names.
     */
    public static String WIDTH_CUR = "curWidth";
    public static String HEIGHT_CUR = "curHeight";
    public static String IS_SUPPORT_HD = "isSupportHd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolution_setting);
        backToolBar = ((BackToolBar) findViewById(R.id.toolbar));
        sdLayout = (RelativeLayout) findViewById(R.id.sd_layout);
        hdLayout = (RelativeLayout) findViewById(R.id.hd_layout);
        fhdLayout = (RelativeLayout) findViewById(R.id.fhd_layout);
        sdTv = (TextView) findViewById(R.id.sd_tv);
        hdTv = (TextView) findViewById(R.id.hd_tv);
        fhdTv = (TextView) findViewById(R.id.fhd_tv);
        sdSelectedIv = (ImageView) findViewById(R.id.sd_selected_iv);
        hdSelectedIv = (ImageView) findViewById(R.id.hd_selected_iv);
        fhdSelectedIv = (ImageView) findViewById(R.id.fhd_selected_iv);

        backToolBar.setBackText(R.string.setting);
        backToolBar.setTitleTextView(R.string.camera_resolution);
        backToolBar.setBackListener(this);
        hdLayout.setOnClickListener(this);
        sdLayout.setOnClickListener(this);
        fhdLayout.setOnClickListener(this);

        initValues();
    }

    /**
     * Reads the caller's extras, defaulting to 0 and false, then tests size bands in order. Both
     * sides below 1280x720 is SD; both at least 1920x1080 is FHD; otherwise both at least 1280x720
     * is HD. For example, 1920x1080 fails the SD test and stops at FHD before the HD test could
     * match it. Missing extras give 0x0, which lands on SD. A mixed size such as 1280x600 matches
     * no band and leaves the rows as the layout draws them.
     */
    private void initValues() {
        Intent intent = getIntent();
        if (intent != null) {
            curWidth = intent.getIntExtra(WIDTH_CUR, 0);
            curHeight = intent.getIntExtra(HEIGHT_CUR, 0);
            isSupportHd = intent.getBooleanExtra(IS_SUPPORT_HD, false);
        }

        // Hiding the row also removes it as a tap target, so HD can't be returned from this
        // screen.
        if (!isSupportHd) {
            hdLayout.setVisibility(View.GONE);
        }

        //  判断哪个被选中
        if (curWidth < 1280 && curHeight < 720) {
            onSdSelected();
        } else if (curWidth >= 1920 && curHeight >= 1080) {
            onFhdSelected();
        } else if (curWidth >= 1280 && curHeight >= 720) {
            onHdSelected();
        }
    }

    /**
     * Each of the three selection methods sets all three rows: it highlights one and turns the
     * other two black with their check mark gone. After any call, exactly one row shows as chosen.
     */
    private void onSdSelected() {
        sdTv.setTextColor(getResources().getColor(R.color.edu_top_color));
        sdSelectedIv.setVisibility(View.VISIBLE);
        hdTv.setTextColor(getResources().getColor(R.color.black));
        hdSelectedIv.setVisibility(View.GONE);
        fhdTv.setTextColor(getResources().getColor(R.color.black));
        fhdSelectedIv.setVisibility(View.GONE);

    }

    private void onHdSelected() {
        hdTv.setTextColor(getResources().getColor(R.color.edu_top_color));
        hdSelectedIv.setVisibility(View.VISIBLE);
        sdTv.setTextColor(getResources().getColor(R.color.black));
        sdSelectedIv.setVisibility(View.GONE);
        fhdTv.setTextColor(getResources().getColor(R.color.black));
        fhdSelectedIv.setVisibility(View.GONE);
    }

    private void onFhdSelected() {
        fhdTv.setTextColor(getResources().getColor(R.color.edu_top_color));
        fhdSelectedIv.setVisibility(View.VISIBLE);
        sdTv.setTextColor(getResources().getColor(R.color.black));
        sdSelectedIv.setVisibility(View.GONE);
        hdTv.setTextColor(getResources().getColor(R.color.black));
        hdSelectedIv.setVisibility(View.GONE);
    }


    /**
     * Each row sets a fixed size (640x480, 1280x720 or 1920x1080), repaints the marks and ends the
     * screen with that size as its result.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sd_layout:
                curWidth = 640;
                curHeight = 480;
                onSdSelected();
                onSelected(intent);
                break;
            case R.id.hd_layout:
                curWidth = 1280;
                curHeight = 720;
                onHdSelected();
                onSelected(intent);
                break;
            case R.id.fhd_layout:
                curWidth = 1920;
                curHeight = 1080;
                onFhdSelected();
                onSelected(intent);
                break;
        }
    }

    /**
     * Writes the width and height under the same keys the caller used to pass them in, so the
     * caller reads the result with names it already knows.
     */
    private void onSelected(Intent intent) {
        intent.putExtra(WIDTH_CUR, curWidth);
        intent.putExtra(HEIGHT_CUR, curHeight);
        setResult(Constant.SETTING_RESOLUTION, intent);
        finish();
    }

    @Override
    public void onFinish() {

    }

    /**
     * Code 0 equals Activity.RESULT_CANCELED, and no intent is attached, so the caller receives no
     * new size.
     */
    @Override
    public void onBack() {
        setResult(0);
        finish();
    }
}
