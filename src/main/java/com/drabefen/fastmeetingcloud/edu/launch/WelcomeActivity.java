/*
 * Splash screen that drives AppInitPresenter and performs the navigation it asks for. Each
 * onResume restarts the presenter's checks. Results arrive through the IAppInitView methods, which
 * post delayed moves on one Handler: to the server-settings screen, to the main web screen, or a
 * plain finish. onDestroy detaches the presenter and removes pending posts, so no move fires after
 * the screen is gone.
 */
package com.drabefen.fastmeetingcloud.edu.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.edu.EduServerSettingActivity;
import com.drabefen.fastmeetingcloud.edu.MainWebActivity;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

public class WelcomeActivity extends BaseActivity implements IAppInitView {
    private Handler handler;
    private AppInitPresenter appInitPresenter = new AppInitPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_welcome);
        appInitPresenter.setAppInitView(this);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(appInitPresenter!=null){
            appInitPresenter.onActivityDestory();
        }
        // The handler is created in initViews during onCreate, so it exists by the time onDestroy
        // runs.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initViews() {
        handler = new Handler();
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        appInitPresenter.initBaseUrl();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void toastOnChildThread(String msg) {
        // Both toast methods hop to the UI thread, so the presenter's callbacks can call them from
        // any thread.
        runOnUiThread(() -> ToastUtils.longToast(msg));
    }

    @Override
    public void toastOnChildThread(int resId) {
        runOnUiThread(() -> ToastUtils.longToast(resId));
    }


    @Override
    public void onNetUnable() {
        handler.postDelayed(this::finish, 2000);
    }

    /**
     * After two seconds, opens server settings with no back button and closes this screen.
     */
    @Override
    public void onServerInfoErr() {
        handler.postDelayed(() -> {
            Intent intent = new Intent(WelcomeActivity.this, EduServerSettingActivity.class);
            intent.putExtra("showBackBtn", false);
            startActivity(intent);
            finish();
        }, 2000);
    }


    @Override
    public void onNextView(boolean hidenLogin) {
        // The flag is written before MainWebActivity starts, so that screen can read it when it
        // opens.
        handler.postDelayed(() -> {
            Intent intent = new Intent(WelcomeActivity.this, MainWebActivity.class);
            XmlUtil.setHidenLoginDialog(getContext().getApplicationContext(),hidenLogin);
            startActivity(intent);
            finish();
        }, 1000);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
