/*
 * Entry activity that takes a login request from another app through intent extras, checks it and
 * hands it on to LoadingActivity. onCreate calls loginByApp, which reads user name, password,
 * server address and port from the extras. Missing extras, or an empty user name or password, end
 * the activity with nothing launched. A non-empty address and port are written through
 * WriteLoginParamUtils, and then the whole extras bundle is forwarded. The activity sets no
 * layout, and every path through loginByApp ends in finish.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;

public class StartTheMiddleTierActivity extends Activity {
    private static final String TAG = "MiddleTierActivity";

    /**
     * 向外部应用暴露的参数包含的BUNDLE的常量定义
     */
    public interface ThirdLoginConstant {
        /**
         * 第三方登录参数，字符串类型，用户名
         */
        String BUNDLE_USERNAME = "userName";

        /**
         * 第三方登录参数，字符串类型，用户密码
         */
        String BUNDLE_PASSWORD = "userPwd";

        /**
         * 第三方登录参数，字符串类型，服务地址
         */
        String BUNDLE_SERVER_ADDRESS = "svrAddress";

        /**
         * 第三方登录参数，字符串类型，服务端口号
         */
        String BUNDLE_SERVER_PORT = "svrPort";

        /**
         * 第三方登录参数，字符串类型，课程id
         */
        String BUNDLE_COURSEID = "meeting_courseId";

        /**
         * 第三方登录参数，字符串类型，课堂id
         */
        String BUNDLE_TASKID = "meeting_taskId";
        String BUNDLE_ROOMPASSWD = "roomPassWd";
        String BUNDLE_ROOMID = "roomId";
        String BUNDLE_NICKNAME = "nickname";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginByApp();
    }

    /**
     * 第三方登录
     */
    private void loginByApp() {
        Intent intent = getIntent();

        if (intent == null) {
            startLoginActivity(null);
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            startLoginActivity(null);
            return;
        }

        // Refreshed as soon as extras exist and before the credentials are checked, so it also
        // runs for requests that are then rejected.
        ConfigModel.getInstance().freshFeatureVersion();

        // 获取登录参数
        String userName = bundle.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String userPwd = bundle.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
        String svrAddress = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String svrPort = bundle.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);


        // 验证基本登录参数
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            startLoginActivity(null);
            return;
        }

        // 登录服务器端参数
        if (!TextUtils.isEmpty(svrAddress)) {
            WriteLoginParamUtils.setServerAddress(svrAddress);
        }
        // For example, "8080" is stored as 8080L. A non-numeric value such as "80a" makes
        // Long.valueOf throw; the error is logged and the login still goes ahead without a port
        // being set.
        if (!TextUtils.isEmpty(svrPort)) {
            try {
                WriteLoginParamUtils.setServerPort(Long.valueOf(svrPort));
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        startLoginActivity(bundle);
    }

    private void startLoginActivity(Bundle bundle) {
        // A null bundle is the rejection path, so the activity just finishes. Otherwise
        // LoadingActivity starts with action Constant.INTENT_APP_ACTION and all the extras, and
        // finish takes this activity off the back stack.
        if (bundle != null) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.setAction(com.drabefen.fastmeetingcloud.util.Constant.INTENT_APP_ACTION);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

}
