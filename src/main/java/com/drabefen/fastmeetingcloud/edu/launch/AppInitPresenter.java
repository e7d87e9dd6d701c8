/*
 * Runs the launch-time checks: build the server base address from saved settings, fetch menu data,
 * then try an automatic login with saved credentials, reporting each outcome to the attached view.
 * initBaseUrl starts the chain, requestPageCb stores the menu and calls autoLogin, and autoLoginCb
 * stores login data and ends with onNextView. The view reference is shared state:
 * onActivityDestory clears it, and every callback returns early when it is null, so late network
 * replies don't touch a destroyed screen.
 */
package com.drabefen.fastmeetingcloud.edu.launch;

import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.edu.EduInInfoManager;
import com.drabefen.fastmeetingcloud.edu.LoginTools;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.FileUtils;
import com.drabefen.fastmeetingcloud.util.NetUtil;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitPresenter {

    private IAppInitView inAppInitView;
    /*相关配置信息检测及下载*/
    private boolean hasNoMenuCache = true;
    private HttpCallback requestPageCb = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (inAppInitView == null) {
                return;//启动页已销毁
            }
            try {
                String content = response.body().string();
                SwitchLog.debug("requestPageCb:" + content);
                if (!TextUtils.isEmpty(content)) {
                    JSONObject ob = new JSONObject(content);
                    JSONObject head = ob.getJSONObject("head");
                    int retcode = head.getInt("retcode");
                    String msg = head.getString("msg");
                    // Only retcode 1 together with msg SUCCESS counts as success. Any other reply,
                    // an empty body or a parse error falls through to the error toast and the
                    // server-error route below.
                    if (retcode == 1 && "SUCCESS".equals(msg)) {
                        JSONObject body = ob.getJSONObject("body");
                        EduInInfoManager inInfoManager = EduInInfoManager.getInstatnce(inAppInitView.getContext().getApplicationContext());
                        inInfoManager.initEduMenuInfoFromLogin(body.toString());
                        if(hasNoMenuCache){
                            //如果之前没有menu数据，直接使用这次的选单数据进行后续操作
                            autoLogin(inInfoManager);
                        }

                        return;
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            inAppInitView.toastOnChildThread("更新数据失败，请检查网络状态");
            inAppInitView.onServerInfoErr();
        }

        @Override
        public void fail(Call call, int errCode) {
            if (inAppInitView == null) {
                return;//启动页已销毁
            }
            inAppInitView.toastOnChildThread("更新数据失败，请检查网络状态");
            inAppInitView.onServerInfoErr();
        }
    };
    /**
     * The finally block runs on every path past the null check, including the early return after a
     * rejected reply, so the view is always told to move on. hideLogin stays false unless the head
     * check passed, and it stays true even if parsing the body afterwards throws.
     */
    private HttpCallback autoLoginCb = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            if (inAppInitView == null) {
                return;//启动页已销毁
            }
            boolean hideLogin = false;
            try {

                String body = response.body().string();
                JSONObject ob = new JSONObject(body);
                JSONObject head = ob.getJSONObject("head");
                int retcode = head.getInt("retcode");
                String msg = head.getString("msg");
                if (retcode != 1 || !"SUCCESS".equals(msg)) {
                    onLoginFail();
                    return;
                }
                hideLogin = true;
                JSONObject obBody = ob.getJSONObject("body");
                String interactUser = obBody.getString("interactUser");
                EduInInfoManager.getInstatnce(inAppInitView.getContext()).initLoginInfoFromLogin(obBody.toString());
                // The login body is kept in the login cache file as well as in the in-memory
                // manager.
                FileUtils.saveTextValue(FileUtils.getEcpLoginCacheFile(inAppInitView.getContext()), obBody.toString(), false);
                SwitchLog.debug("autologin:interactUser:" + interactUser);
                XmlUtil.setXmlMcuUser(inAppInitView.getContext().getApplicationContext(), interactUser);
            } catch (IOException e) {
                onLoginFail();
                e.printStackTrace();
            } catch (JSONException e) {
                onLoginFail();
                e.printStackTrace();
            }finally {
                inAppInitView.onNextView(hideLogin);
            }

        }

        @Override
        public void fail(Call call, int errCode) {
            if (inAppInitView == null) {
                return;//启动页已销毁
            }
            onLoginFail();
            inAppInitView.onNextView(false);
        }
    };

    public void setAppInitView(IAppInitView inAppInitView) {
        this.inAppInitView = inAppInitView;
    }

    public void initBaseUrl(){
        if (inAppInitView == null) {
            return;
        }
        String server = XmlUtil.getEduServer(inAppInitView.getContext());
        String port = XmlUtil.getEduServerPort(inAppInitView.getContext());

        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(port)) {
            inAppInitView.onServerInfoErr();
            return;
        }
        if (server.startsWith("http://") || server.startsWith("https://")) {
            HttpRequest.setEcpBaseUrl(server + ":" + port);
        } else {
            HttpRequest.setEcpBaseUrl("http://" + server + ":" + port);
        }
        if (NetUtil.isNetworkAvailable(inAppInitView.getContext().getApplicationContext())) {
            getPageUrl();
        } else {
            inAppInitView.toastOnChildThread(R.string.RESULT_NET_ERROR);
            inAppInitView.onServerInfoErr();
        }

    }

    private void getPageUrl() {
        hasNoMenuCache  = true;
        new LoginTools(inAppInitView.getContext().getApplicationContext()).requestTabUrl(requestPageCb, 4);
    }

    /**
     * Without both a saved user name and a saved password there is nothing to log in with, so the
     * view moves on with the login dialog not hidden.
     */
    private void autoLogin(EduInInfoManager inInfoManager) {
        if (inInfoManager == null) {
            return;
        }
        String djUName = XmlUtil.getXmlDjUname(inAppInitView.getContext().getApplicationContext());
        String djPasswd = XmlUtil.getXmlDjPasswd(inAppInitView.getContext().getApplicationContext());
        if (TextUtils.isEmpty(djUName) || TextUtils.isEmpty(djPasswd)) {
            inAppInitView.onNextView(false);
            return;
        }
        new LoginTools(inAppInitView.getContext()).requestLogin(djUName, djPasswd, autoLoginCb, 3);
    }

    /**
     * Blanks the saved credentials and MCU user, so the next autoLogin finds them empty and skips
     * the login request.
     */
    private void onLoginFail() {
        XmlUtil.setDjUserNamePasswd(inAppInitView.getContext().getApplicationContext(), "", "");
        XmlUtil.setXmlMcuUser(inAppInitView.getContext().getApplicationContext(), "");
    }

    /**
     * Call this when the screen is destroyed; afterwards every callback returns without acting.
     */
    public void onActivityDestory() {
        inAppInitView = null;
    }
}
