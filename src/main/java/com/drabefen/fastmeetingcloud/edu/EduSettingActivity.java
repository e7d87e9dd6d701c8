/*
 * Settings screen with three rows: video-receive mode, server address and about. The video-receive
 * row opens one reusable dialog whose radio group writes the chosen mode (0, 1 or 2) through
 * XmlUtil and updates the row text. onResume reads the stored mode and the server-enable flag
 * again, so the rows match values changed on other screens. The server row opens
 * EduServerSettingActivity with "showBackBtn" set, and the about row opens AboutActivity with the
 * update option visible.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

public class EduSettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlReceiveVideo, rlAbout, rlSetServer;

    private Dialog receiveVideoTypeDialog;
    private View receiveVideoTypeDialogView;
    private RadioGroup rgReceiveVideo;
    private RadioButton rbReceiveNo, rbReceiveWifi, rbReceiveWifiAndData;
    private TextView tvReceiveVideo, tvSetServer;


    private ImageButton myIbToolbarBack;

    // 0: no video, 1: wifi only, 2: wifi and mobile data
    private int receiveVideoType = 2;
    /**
     * Read from XmlUtil in onResume and shown only as open or closed text. It is not written on
     * this screen.
     */
    private boolean serverEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edufragment_setting);

        // initViews must run before initValues, because initValues attaches listeners and the
        // dialog content to the views found here.
        initViews();

        initValues();

        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        displayReceiveVideoType(XmlUtil.getReceiveVideo(this));

        serverEnable = XmlUtil.getEduServerPortEnable(this);
        displaySetServer(serverEnable);
    }

    @Override
    protected void initViews() {
        rlReceiveVideo = (RelativeLayout) findViewById(R.id.rl_receive_video);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        rlSetServer = (RelativeLayout) findViewById(R.id.rl_set_server);
        myIbToolbarBack = (ImageButton) findViewById(R.id.my_ib_toolbar_back);
        tvReceiveVideo = (TextView) findViewById(R.id.tv_receive_video);
        tvSetServer = (TextView) findViewById(R.id.tv_set_server);
        // The dialog layout is inflated once, with no parent, and the same view is reused each
        // time the dialog is shown.
        receiveVideoTypeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_receive, null);
        rgReceiveVideo = (RadioGroup) receiveVideoTypeDialogView.findViewById(R.id.rg_receive_video);
        rbReceiveNo = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_no);
        rbReceiveWifi = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_wifi);
        rbReceiveWifiAndData = (RadioButton) receiveVideoTypeDialogView.findViewById(R.id.rb_receive_video_wifi_and_data);
    }

    @Override
    protected void initValues() {
        rlReceiveVideo.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlSetServer.setOnClickListener(this);
        myIbToolbarBack.setOnClickListener(this);

        receiveVideoTypeDialog = new Dialog(this, R.style.inputRoomPasswordDialog);
        receiveVideoTypeDialog.setContentView(receiveVideoTypeDialogView);

        // The listener is attached before the stored mode is checked below. Checking a radio
        // button fires it, so opening the screen writes the same mode back and calls dismiss on
        // the dialog, which is not showing yet.
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveVideoChangeListener());
        receiveVideoType = XmlUtil.getReceiveVideo(this);
        setRadioButtonCheck(receiveVideoType);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so its window does not stay attached after the activity is
        // destroyed.
        receiveVideoTypeDialog.dismiss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_receive_video:
                showReceiveVideoTypeDialog();
                break;
            case R.id.rl_set_server:
                startServerSetActivity();
                break;
            case R.id.rl_about:
                startAboutActivity();
                break;

            case R.id.my_ib_toolbar_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Any value other than 0, 1 or 2 leaves the row text as it was.
     */
    private void displayReceiveVideoType(int type) {
        switch (type) {
            case 0:
                tvReceiveVideo.setText(getString(R.string.receive_video_no));
                break;

            case 1:
                tvReceiveVideo.setText(getString(R.string.receive_video_wifi));
                break;

            case 2:
                tvReceiveVideo.setText(getString(R.string.receive_video_wifi_and_data));
                break;

            default:
                break;
        }
    }

    private void displaySetServer(boolean enable) {
        if (enable) {
            tvSetServer.setText(getString(R.string.set_open));
        } else {
            tvSetServer.setText(getString(R.string.set_close));
        }
    }

    private void startAboutActivity() {
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        Bundle aboutBundle = new Bundle();
        aboutBundle.putBoolean("isUpdateVisible", true);
        aboutIntent.putExtras(aboutBundle);
        startActivity(aboutIntent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startServerSetActivity() {
        Intent serverIntent = new Intent(this, EduServerSettingActivity.class);
        serverIntent.putExtra("showBackBtn", true);
        startActivity(serverIntent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * Unknown types check no button, so the dialog then opens with no option selected.
     */
    private void setRadioButtonCheck(int type) {
        switch (type) {
            case 0:
                rbReceiveNo.setChecked(true);
                break;

            case 1:
                rbReceiveWifi.setChecked(true);
                break;

            case 2:
                rbReceiveWifiAndData.setChecked(true);
                break;

            default:
                break;
        }

    }

    /**
     * Each click toggles the dialog: it closes it if it is showing, otherwise it shows it.
     */
    private void showReceiveVideoTypeDialog() {
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
        } else {
            receiveVideoTypeDialog.show();
        }

    }

    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Checked ids that are not handled keep the previous receiveVideoType, and that
            // unchanged value is still shown, saved and the dialog closed.
            switch (checkedId) {
                case R.id.rb_receive_video_no:
                    receiveVideoType = 0;
                    break;

                case R.id.rb_receive_video_wifi:
                    receiveVideoType = 1;
                    break;

                case R.id.rb_receive_video_wifi_and_data:
                    receiveVideoType = 2;
                    break;
                default:
                    break;
            }

            displayReceiveVideoType(receiveVideoType);
            XmlUtil.setReceiveVideo(EduSettingActivity.this, receiveVideoType);

            receiveVideoTypeDialog.dismiss();
        }

    }
}
