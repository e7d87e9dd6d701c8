/*
 * Lets the user enter the education server host and port, check that the server answers, then
 * store it and restart the app. The stored values fill the two fields, and text watchers keep the
 * save button enabled only while both fields are non-empty. A save click checks the host and the
 * port range, then either reports an unchanged server or calls tryConnectAndSave. That method's
 * callbacks post codes to uiHandler, which on success runs saveAndReStart: it stores the pair,
 * clears login and cached course data, resets the request base URL and relaunches the app.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.FileUtils;
import com.drabefen.fastmeetingcloud.util.NetUtil;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.BackToolBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class EduServerSettingActivity extends BaseActivity
        implements BackToolBar.BackListener {

    @BindView(R.id.setting_toolbar)
    BackToolBar backToolBar;
    @BindView(R.id.server_setting_switch)
    SwitchCompat serverSs;
    @BindView(R.id.server_input_container)
    RelativeLayout serverInputContainer;
    @BindView(R.id.server_address_layout)
    TextInputLayout serverAddressLayout;
    @BindView(R.id.ip_et)
    EditText ipEt;
    @BindView(R.id.port_et)
    EditText portEt;
    @BindView(R.id.save_bt)
    Button saveBt;

    /**
     * True when the caller passed the "showBackBtn" extra, as EduSettingActivity does. It shows
     * the toolbar back item and makes a save run checkLocal, so an unchanged server is not
     * reconnected.
     */
    private boolean showBackBtn = false;
    private String serverInput, portInput;

    /**
     * Turns the two inputs and the save button on or off together, so a second save can't start
     * while a connection attempt is running.
     */
    private void setUIenable(boolean b) {
        ipEt.setEnabled(b);
        portEt.setEnabled(b);
        saveBt.setEnabled(b);
    }

    /**
     * Connection results are posted here so the UI changes run on the handler's thread: 0 success,
     * 1 failure, 2 attempt started. Once the user has left the screen, late results are dropped.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Save and restart first; the controls are enabled again only after reStartAPP has
                // been started.
                case 0://成功
                    saveAndReStart();
                    setUIenable(true);
                    break;
                case 1://失败
                    ToastUtils.shortToast(R.string.try_connect_fail);
                    setUIenable(true);
                    break;
                // Case 2 falls through to default, which only breaks, so the fall-through has no
                // effect.
                case 2://正在连接中
                    setUIenable(false);
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_server_setting);
        initValues();
        initViews();
        initListeners();
    }

    @Override
    protected void initValues() {
        Intent intent = getIntent();
        if (null != intent) {
            // The extra defaults to false, so a launch without it hides the back item and always
            // connects before saving.
            showBackBtn = intent.getBooleanExtra("showBackBtn", false);
            if (showBackBtn) {
                backToolBar.setBackText(R.string.sys_set_title);
                backToolBar.setBackVisiable(View.VISIBLE);
            } else {
                backToolBar.setBackVisiable(View.GONE);
            }
        }
        serverInput = XmlUtil.getEduServer(this);
        portInput = XmlUtil.getEduServerPort(this);
        // A missing stored port is shown as 80. The field is then never empty on a fresh install,
        // and only the host decides whether save starts enabled.
        if (TextUtils.isEmpty(portInput)) {
            portInput = "80";
        }

    }

    @Override
    protected void initViews() {
        backToolBar.setTitleTextView(R.string.server_address);
        backToolBar.setRightTvVisiable(View.GONE);
        backToolBar.setBackListener(this);
        ipEt.setText(serverInput);
        portEt.setText(portInput);
        // The watchers only react to edits, so the button's state on open has to be set here from
        // the loaded values.
        if (TextUtils.isEmpty(serverInput) || TextUtils.isEmpty(portInput)) {
            saveBt.setEnabled(false);
        }
    }

    @Override
    protected void initListeners() {
        ipEt.addTextChangedListener(ipWatcher);
        portEt.addTextChangedListener(portWatcher);
    }

    @Override
    public void onBackPressed() {
        onBack();
        super.onBackPressed();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onFinish() {

    }

    /**
     * Relaunches the app's launch activity with flags that clear the activities above it and its
     * task, so screens built with the old server are not kept.
     */
    private void reStartAPP() {
        Intent intent = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.save_bt)
    public void clickSave() {
        // Both inputs are trimmed before any check, and the trimmed text is what later gets stored
        // and sent.
        serverInput = ipEt.getText().toString().trim();
        portInput = portEt.getText().toString().trim();
        long port = Long.parseLong(portInput);
        // The host must match the Android WEB_URL pattern and be longer than three characters
        // before the suffix test below.
        if (!Patterns.WEB_URL.matcher(serverInput).matches()) {
            ToastUtils.shortToast(R.string.illegal_server_tips);
            return;
        }
        if (serverInput.length() <= 3) {
            ToastUtils.shortToast(R.string.illegal_server_tips);
            return;
        }

        // Hosts ending in one of these suffixes go straight to the port and network checks. Any
        // other host must pass NetUtil.isIPValid, or the illegal-server toast is shown.
        if (serverInput.endsWith(".cn") || serverInput.endsWith(".com")
                || serverInput.endsWith(".org") || serverInput.endsWith(".top")
                || serverInput.endsWith(".tech")
                || serverInput.endsWith(".net")|| serverInput.endsWith(".biz")) {
            checkNet(serverInput, port);
        } else {
            if (NetUtil.isIPValid(serverInput)) {
                checkNet(serverInput, port);
            } else {
                ToastUtils.shortToast(R.string.illegal_server_tips);
            }
        }
    }

    private void checkNet(String server, long port) {
        // Only 1 to 65535 is accepted. The port watcher caps the field at five characters, so a
        // value like 99999 can reach this point and is rejected here.
        if (port > 65535 || port < 1) {
            ToastUtils.shortToast(R.string.illegal_port_tips);
        } else {
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.shortToast(R.string.RESULT_NET_ERROR);
                return;
            }
            if (showBackBtn) {
                // Receives the port text, not the parsed number, so the string compared and stored
                // is exactly what was typed (after trimming).
                checkLocal(server, portInput);
            } else {
                tryConnectAndSave(server, portInput);
            }

        }
    }

    /**
     * Runs only from uiHandler after a successful connection. It stores the new pair, then empties
     * the saved user name and password, the file cache, EduInInfoManager's infos and the saved
     * school and course info.
     */
    private void saveAndReStart() {
        XmlUtil.setEduServer(getApplicationContext(), serverInput);
        XmlUtil.setEduServerPort(getApplicationContext(), portInput);
        //登录信息清空
        XmlUtil.setDjUserNamePasswd(getApplicationContext(), "", "");
        //课程信息列表 用户列表 清空
        FileUtils.clearCache(getApplicationContext());
        EduInInfoManager.getInstatnce(getApplicationContext()).clearInfos();
        XmlUtil.clearEduSchoolInfo(getApplicationContext());
        XmlUtil.clearEduNewCourseInfo(getApplicationContext());

        if (serverInput.contains("http")) {
            HttpRequest.setEcpBaseUrl(serverInput + ":" + portInput);
        } else {
            HttpRequest.setEcpBaseUrl("http://" + serverInput + ":" + portInput);
        }
        reStartAPP();
    }

    private void checkLocal(String server, String port) {
        String oldServer = XmlUtil.getEduServer(getApplicationContext());
        String oldPort = XmlUtil.getEduServerPort(getApplicationContext());
        // With no stored server or port there is nothing to compare against, so the input is
        // always tested by connecting.
        if (TextUtils.isEmpty(oldServer) || TextUtils.isEmpty(oldPort)) {
            tryConnectAndSave(server, port);
        } else {
            // Same host and port as stored: the values are written back, the unchanged toast is
            // shown, and no connection or restart happens.
            if (server.equals(oldServer) && port.equals(oldPort)) {
                XmlUtil.setEduServer(getApplicationContext(), server);
                XmlUtil.setEduServerPort(getApplicationContext(), port);
                ToastUtils.shortToast(R.string.server_port_unchange_tips);
            } else {
                tryConnectAndSave(server, port);
            }
        }
    }

    private void tryConnectAndSave(String server, String port) {
        // Code 2 disables the controls before the request starts. The callbacks post 0 or 1 rather
        // than touching views, because uiHandler runs its work on the thread that created the
        // activity.
        uiHandler.sendEmptyMessage(2);
        HttpRequest request = new HttpRequest();
        try {
            request.tryConnect(server, port, new HttpCallback() {
                @Override
                public void success(Call call, Response response) {
                    uiHandler.sendEmptyMessage(0);
                }

                @Override
                public void fail(Call call, int code) {
                    uiHandler.sendEmptyMessage(1);
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the request is reported as a failure, which shows the
            // failure toast and enables the controls again.
            uiHandler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }

    /**
     * Enables save only when the new host text and the port text are both non-empty. The port is
     * read in beforeTextChanged, so each host edit is judged against the current port.
     */
    private TextWatcher ipWatcher = new TextWatcher() {
        private String tempPort;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempPort = portEt.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(tempPort)) {
                saveBt.setEnabled(false);
            } else {
                saveBt.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Mirror of ipWatcher for the port field. It also trims the port to five characters.
     */
    private TextWatcher portWatcher = new TextWatcher() {
        private String tempIp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempIp = ipEt.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(tempIp)) {
                saveBt.setEnabled(false);
            } else {
                saveBt.setEnabled(true);
            }
            String tempPort = s.toString();
            if (tempPort.length() > 5) {
                // setText fires this watcher again with five characters, which is not over the
                // limit, so the truncation does not repeat. The cursor is then moved to the end of
                // the text.
                portEt.setText(tempPort.substring(0, 5));
                portEt.requestFocus();
                portEt.setSelection(portEt.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
