/*
 * Builds and sends asynchronous OkHttp requests to the meeting server and to an ECP education
 * server, and reports each outcome through an HttpCallback. Each public method stores its caller's
 * callback in the httpCallback field and builds a form or JSON body. It then picks one of three
 * header styles: a Bearer token read from GlobalData, Basic credentials loaded by the
 * constructors, or an ECP accesskey. The request goes to startRequest, which enqueues it on a
 * fresh client. Every enqueued request reports to one shared Callback that turns status codes into
 * success or numeric failure codes, and a 403 starts a token refresh that replays the rejected
 * request. The Basic credentials and the ECP base URL are static, so all instances share them.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.edu.SwitchLog;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.NetworkXML;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance keeps one current httpCallback, and every public method overwrites it before
 * sending. If requests overlap on one instance, each response goes to whichever callback was
 * stored last when it arrives.
 */
public class HttpRequest {


    private static final String TAG = "HttpRequest";
    // 请求网络时 Authorization 的 key
    private static final String HTTP_REQUEST_HEAD_AUTHORIZATION = "Authorization";
    // 请求网络是，Accept-Language 的 key
    private static final String HTTP_REQUEST_HEAD_LANGUAGE = "Accept-Language";
    // oauth2 认证 ID
    private static String OUTH_ID = "YOUR_OAUTH_CLIENT_ID";
    // oauth2 认证 VALUE
    private static String OUTH_VALUE = "YOUR_OAUTH_CLIENT_SECRET";

    // 登录的类型 -- 用户名和密码登录
    public static final String GRANT_TYPE_ACCOUNT_PWD = "password";
    // 登录的类型 -- 微信 授权登录，参数为 code
    public static final String GRANT_TYPE_WX = "third_party_wx";
    // 登录的类型 -- qq 授权登录，参数为 code
    public static final String GRANT_TYPE_QQ = "third_party_qq";

    /**
     * Values the caller passes as the type argument of bindingAccount; they are sent as the
     * bindingType form field.
     */
    public static final int BINDING_TYPE_PHONE = 1;
    public static final int BINDING_TYPE_EMAIL = 2;
    public static final int BINDING_TYPE_WX = 3;
    public static final int BINDING_TYPE_QQ = 4;

    private static final String ECP_GET_PATH = "/tpi/other/getAppPaths"; //获取tab的接口
    private static final String ECP_LOGIN = "/tpi/user/login"; //ECP登录
    private static final String ECP_LOCAL_USER_INFO = "/tpi/personal/baseInfo"; //获取本地用户信息
    private static final String ECP_LOGOUT = "/tpi/user/logout"; //登出接口
    private static final String ECP_USERINFO = "/tpi/user/getUserByUserId"; //根据用户ID获取用户信息
    private static final String ECP_CHECK_UPDATE = "/tpi/version/getUpdateVersionInfo"; //获取更新信息
    private static final String ECP_GET_TASK_INFO = "/tpi/play/getPlayUrl"; //获取任务信息
    private static final String ECP_UPLOAD_PLAY_RECORD = "/tpi/play/uploadPlayRecord"; //上传播放记录
    private static final String ECP_GET_STATE_INFO = "/tpi/other/getMobileStateInfo"; //获取状态信息
    private static final String ECP_UPGRADE_TYPE = "1"; //更新信息类型

    /**
     * Cached ECP base address, shared by all instances. It is filled lazily by getEcpBaseUrl or
     * set directly through setEcpBaseUrl, and it stays fixed until setEcpBaseUrl replaces it.
     */
    private static String ECP_BASE_URL;

    /**
     * 默认的 ecp base 地址
     */
    public static final String DEFAULT_ECP_BASE_ADDRES = "";
    /**
     * Both defaults are empty; DEFAULT_ECP_BASE_URL below is only the ":" separator that
     * tryConnect puts between host and port.
     */
    public static final String DEFAULT_ECP_BASE_PORT = "";
    /**
     * 默认的 ecp base 路径
     */
    public static final String DEFAULT_ECP_BASE_URL = ":";




    // http 请求结束后的回调
    private HttpCallback httpCallback;

    // okhttp3 请求时的建造者
    private Request.Builder builder;

    /**
     * Kept apart from builder so the ECP request builder and the meeting-server builder do not
     * overwrite each other's field.
     */
    private Request.Builder eduBuilder;

    /**
     * @param activity 当前显示的 activity，用于读取认证配置
     */
    public HttpRequest(Activity activity) {

        // With a null activity the static credentials are left as they were, either the
        // placeholders or whatever an earlier instance loaded.
        if (activity == null) {
            return;
        }

        // These writes replace the static OUTH_ID and OUTH_VALUE for every instance, not only this
        // one.
        OUTH_ID = NetworkXML.getOuthID(activity);
        OUTH_VALUE = NetworkXML.getOuthValue(activity);
    }

    public HttpRequest() {

        // Reads the credentials through the application context, so this constructor works without
        // an Activity.
        Context context = HstApplication.getContext();
        OUTH_ID = NetworkXML.getOuthID(context);
        OUTH_VALUE = NetworkXML.getOuthValue(context);
    }

    // okhttp3 http 请求的回调
    private Callback callback = new Callback() {

        // 请求成功后
        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // OkHttp runs this on its background thread, so success and fail also run off the main
            // thread, and any UI work must be posted back by the HttpCallback.
            switch (response.code()) {

                // 请求成功
                case 200:
                    if (httpCallback != null) {
                        // The body is closed right after this switch, so success must read
                        // response.body() before it returns. Reading it later fails because the
                        // stream is already closed.
                        httpCallback.success(call, response);
                    }
                    break;

                // 错误的请求
                case 400:
                    if (httpCallback != null) {
                        httpCallback.fail(call, 400);
                    }
                    break;

                // No callback fires here. The caller hears about it only after refreshTokenRequest
                // either replays the call through this same callback or reports a failure.
                case 403:
                    // 说明 AccessToken 过期了，需要重新刷新 AccessToken
                    Logger.debug(TAG, "the token is out of day, so fresh token");
                    refreshTokenRequest(call);
                    break;

                case 502:
                    // 网关错误
                    if (httpCallback != null) {
                        httpCallback.fail(call, 502);
                    }
                    break;

                default:
                    // 请求失败
                    if (httpCallback != null) {
                        // Any status other than 200, 400, 403 and 502 is folded into code 2000.
                        // For example, a 404 or a 500 both reach fail as 2000.
                        httpCallback.fail(call, 2000);
                    }
                    break;

            }

            response.body().close();
            call.cancel();
        }


        // 请求失败后
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();

            if (httpCallback != null) {

                // Network failures are split into two codes: 2002 for a TLS handshake failure and
                // 2001 for every other IOException, such as a timeout or DNS error.
                if (e instanceof SSLHandshakeException) {
                    httpCallback.fail(call, 2002);
                } else {
                    httpCallback.fail(call, 2001);
                }
            }

            call.cancel();
        }
    };

    /**
     * 获取网络请求的Authorization 请求头的值
     *
     * @return 返回网络请求的 Authorization 的 value
     */
    private String getAuthorization() {
        // Builds the HTTP Basic value from the static credentials. For example, an ID of "a" and a
        // value of "b" give "a:b", which Base64-encodes to "YTpi", so the header is "Basic YTpi".
        // getBytes uses the platform default charset.
        String basicInfo = OUTH_ID.concat(":").concat(OUTH_VALUE);
        byte[] basicInfoBase64 = Base64.encodeBase64(basicInfo.getBytes());
        return "Basic ".concat(new String(basicInfoBase64));
    }

    /**
     * 获取网络请求中，请求头的值。
     *
     * @return 返回网络请求的 Accept-Language 请求头的值
     */
    private String getAcceptLanguage() {
        return AppUtils.getAcceptLanguageForHttpHeader();
    }

    /**
     * 获取网络请求需要的 AccessToken
     */
    private String getAccessToken() {

        // With no stored login or an empty token, the header value is the bare word "Bearer" with
        // no trailing space.
        HttpLoginInfo loginInfo = GlobalData.getHttpLoginInfo();
        if (loginInfo == null) {
            return "Bearer";
        }

        String accessToken = loginInfo.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return "Bearer";
        }

        return "Bearer ".concat(accessToken);
    }

    /**
     * 配置网络请求参数
     *
     * @param address  网络请求地址的 URL
     * @param formBody 网络请求的 form 表单数据
     * @return 返回配置的 request 请求
     */
    private Request getRequest(String address, FormBody formBody) {

        // An empty address returns null. startRequest then silently skips the request, so the
        // caller's callback is never invoked.
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        // Overwrites the instance field builder. OkHttp's url() throws IllegalArgumentException
        // for a malformed address, which is why callers wrap this method in try.
        builder = new Request.Builder();

        // 网络请求的地址
        builder.url(address);

        // http 请求头
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());

        // Asks the server not to keep the connection alive after this exchange.
        builder.addHeader("connection", "close");

        // 设置 post 参数
        if (formBody != null) {
            // Without a form body OkHttp keeps its default GET method. Passing an empty FormBody
            // still makes the request a POST.
            builder.post(formBody);
        }

        return builder.build();
    }

    /**
     * 这个只是替换了 Authorization 头部的内容，其他地方兼容 Request
     *
     * @param address  网络请求地址的 URL
     * @param formBody 网络请求的 form 表单数据
     * @return 返回配置的 request 请求
     */
    private Request getBasicRequest(String address, FormBody formBody) {

        // Same as getRequest except that it sends the client's Basic credentials instead of the
        // user's Bearer token and omits the connection header. It is used for calls made before a
        // user token exists, such as verification codes and registration.
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        builder = new Request.Builder();

        // 网络请求的地址
        builder.url(address);

        // http 请求头
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());

        // 设置 post 参数
        if (formBody != null) {
            builder.post(formBody);
        }

        return builder.build();
    }

    /**
     * 发起网络请求
     *
     * @param request okhttp3,request 对象
     */
    private void startRequest(Request request) {

        if (request == null) {
            return;
        }

        // A new client is built for every request, and only its connect timeout is changed from
        // OkHttp's defaults.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(15, TimeUnit.SECONDS);

        client.build().newCall(request).enqueue(callback);
    }

    /**
     * Same as startRequest, but with the connect timeout in seconds supplied by the caller, for
     * example 2 for getRoomInfo and 5 for tryConnect.
     */
    private void startRequest(Request request, int timeout) {

        if (request == null) {
            return;
        }

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(timeout, TimeUnit.SECONDS);

        client.build().newCall(request).enqueue(callback);
    }

    /**
     * 刷新 token，成功后用新的 token 重发被拒绝的那次请求
     *
     * @param failedCall 返回 403 的请求
     */
    private void refreshTokenRequest(final Call failedCall) {

        // Without a stored login or refresh token there is nothing to refresh, so the original 403
        // is reported to the caller as-is.
        HttpLoginInfo loginInfo = GlobalData.getHttpLoginInfo();
        if (loginInfo == null) {
            httpCallback.fail(failedCall, 403);
            return;
        }

        String refreshToken = loginInfo.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            httpCallback.fail(failedCall, 403);
            return;
        }

        // 获取 form 表单对象
        FormBody.Builder form = new FormBody.Builder();
        form.add("grant_type", "refresh_token");
        form.add("refresh_token", refreshToken);
        FormBody formBody = form.build();

        Request.Builder tokenBuilder = new Request.Builder();
        // 网络请求的地址
        try {
            // Uses the same token endpoint as loginRequest. The refresh is authorised with the
            // client's Basic credentials, not with the expired Bearer token.
            tokenBuilder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            httpCallback.fail(null, 2333);
            return;
        }

        tokenBuilder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        tokenBuilder.post(formBody);
        Request request = tokenBuilder.build();

        // The refresh result is handled by this dedicated callback rather than the shared one, so
        // a refresh response never reaches httpCallback directly.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Logger.error(TAG, "refresh token fail", e);
                httpCallback.fail(call, 2001);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(TAG, "refresh token is response, the code = " + response.code());

                switch (response.code()) {

                    case 200:

                        // An empty 200 body ends the refresh quietly: the rejected request is not
                        // replayed and no callback fires.
                        String data = response.body().string();
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }

                        Logger.info(TAG, data);

                        Gson gson = new Gson();
                        // The whole response is parsed as the new login info and stored globally,
                        // so the following getAccessToken call reads the fresh token.
                        HttpLoginInfo loginInfo = gson.fromJson(data, HttpLoginInfo.class);

                        // 重新规划新的 token
                        GlobalData.setHttpLoginInfo(loginInfo);

                        // Copies the rejected request with its URL, method and body, and swaps
                        // only the Authorization header for the new Bearer value.
                        Request.Builder retryBuilder = failedCall.request().newBuilder();
                        retryBuilder.removeHeader(HTTP_REQUEST_HEAD_AUTHORIZATION);
                        retryBuilder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());

                        Request request = retryBuilder.build();
                        // The replay goes through the shared callback, so its result reaches
                        // httpCallback exactly like a first attempt, including another refresh on
                        // a further 403.
                        new OkHttpClient().newCall(request).enqueue(callback);

                        break;

                    default:
                        response.body().close();
                        // A non-200 refresh reports the refresh call's own status code, for
                        // example 401, rather than the original 403.
                        httpCallback.fail(call, response.code());
                        break;
                }
            }
        });
    }


    /**
     * 用户登录时，http 那边的参数为用户名和密码
     * @param username 用户名
     * @param password 密码
     * @param type     登录类型 -- 具体看 GRANT_TYPE 字段
     * @param callback 回调函数
     */
    public void loginRequest(String username, String password, String type, HttpCallback callback) {

        if (callback == null) {
            return;
        }

        // The callback is stored before validation, but empty arguments return without calling
        // fail, so the caller gets no response at all.
        this.httpCallback = callback;

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(type)) {
            return;
        }

        // 获取 Form 表单 对象
        FormBody.Builder form = new FormBody.Builder();
        // The grant type is one of the GRANT_TYPE constants. For third-party types the code is
        // presumably supplied in the password slot, as the constant comments describe.
        form.add("grant_type", type);
        form.add("username", username);
        form.add("password", password);

        builder = new Request.Builder();
        // 网络请求的地址
        try {
            builder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }

        // http 请求头
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());

        builder.addHeader("connection", "close");

        FormBody formBody = form.build();

        // 默认是 post 方式
        builder.post(formBody);

        startRequest(builder.build());
    }

    /**
     * 根据会议室 id 获取房间信息
     *
     * @param callback http 回调函数
     */
    public void getRoomInfo(HttpCallback callback,String roomId) {

        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        // 获取 form 表单对象
        FormBody.Builder form = new FormBody.Builder();
        // Sent as the roomId form field of a POST, authorised with Basic credentials rather than a
        // user token.
        form.add("roomId", roomId);
        FormBody formBody = form.build();

        String requestAddress = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        Request request;
        try {
            request = getBasicRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }
        // Only two seconds are allowed to connect, far shorter than the default fifteen used
        // elsewhere.
        startRequest(request,2);
    }

    /**
     * 获取全部房间列表信息
     *
     * @param callback http 请求的回调函数
     * @param roomName 查询的房间名，可以为空
     * @param pageSize 每页数量
     */
    public void getRoomListRequest(HttpCallback callback, String roomName, int pageSize) {

        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        // 获取 Form 表单 对象
        FormBody.Builder form = new FormBody.Builder();
        // The roomName filter is left out entirely when empty, so the server receives only
        // pageSize.
        if (!TextUtils.isEmpty(roomName)) {
            form.add("roomName", roomName);
        }

        // The page size is sent as decimal text, for example 20 becomes "20".
        form.add("pageSize", pageSize + "");

        FormBody formBody = form.build();

        String requestAddress = ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM");
        Request request;
        try {
            request = getRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }

        startRequest(request);
    }

    /**
     * 获取用户信息，包含当前用户的用户名，头像，昵称，手机号之类的
     * @param callback 网络请求结束后的回调函数
     */
    public void getCurrentUserInfoRequest(HttpCallback callback) {

        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        // The address lookup and URL parsing are not inside try here, so a malformed address
        // throws out of this method instead of reporting 2333. A null form makes this a GET.
        String requestAddress = ServerConfig.getAddress("INTERFACE_QUERY_USERINFO");

        startRequest(getRequest(requestAddress, null));
    }

    /**
     * 询问 boss 是否有提示提醒信息
     *
     * @param callback http 请求的回调函数
     */
    public void requestExpiredProductRemind(HttpCallback callback) {

        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        // 获取 Form 表单 对象
        FormBody.Builder form = new FormBody.Builder();
        FormBody formBody = form.build();
        String requestAddress = ServerConfig.getAddress("INTERFACE_QUERY_REMINDMESSAGE");

        Request request;
        try {
            request = getRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * Lists rooms with pageSize as the only form field, sent with the user's Bearer token.
     */
    public void myRoomListRequest(HttpCallback callback, int pageSize) {

        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder form = new FormBody.Builder();
        form.add("pageSize", pageSize + "");
        FormBody formBody = form.build();

        String requestAddress = ServerConfig.getAddress("ALLMANAGERMEEINGROOM");
        Request request;
        try {
            request = getRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }

        startRequest(request);
    }

    /**
     * The numeric room id is sent as text, and the result arrives through the shared callback.
     * getRoomInfoFromBoss uses this method and stores the parsed room globally.
     */
    public void roomInfoRequest(long roomId, HttpCallback callback) {

        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder form = new FormBody.Builder();
        form.add("roomId", roomId + "");
        FormBody formBody = form.build();

        String requestAddress = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO");

        Request request;
        try {
            request = getRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 创建或者是编辑当前房间
     *
     * @param type      方式，1 为创建，2 为编辑
     * @param parameter 房间参数
     * @param callback  回调函数
     */
    public void createOrEditRoomRequest(int type, RoomParameter parameter, HttpCallback callback) {

        if (callback == null || parameter == null) {
            return;
        }

        this.httpCallback = callback;

        // An empty room name or a loginType of 0 returns after the callback is stored, but without
        // calling it.
        String roomName = parameter.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            return;
        }

        // 登录方式为 0 ，说明 解析有问题
        int loginType = parameter.getLoginType();
        if (loginType == 0) {
            return;
        }

        int maxUserCount = parameter.getMaxUserCount();

        // 获取 Form 表单 对象
        FormBody.Builder form = new FormBody.Builder();
        form.add("roomName", roomName);
        form.add("verifyMode", loginType + "");
        form.add("maxUserCount", maxUserCount + "");

        // A flag is sent only together with a usable password. If a password is enabled but empty,
        // neither ifChairPwd nor chairPassword is sent. For example, an enabled chair password
        // "1234" adds ifChairPwd=1 and chairPassword=1234, while a disabled one adds only
        // ifChairPwd=0.
        if (parameter.isEnableChairPassword()) {
            String password = parameter.getChairPassword();
            if (!TextUtils.isEmpty(password)) {
                form.add("ifChairPwd", "1");
                form.add("chairPassword", password);
            }
        } else {
            form.add("ifChairPwd", "0");
        }

        if (parameter.isEnableMeetingPassword()) {
            String password = parameter.getRoomPassword();
            if (!TextUtils.isEmpty(password)) {
                form.add("ifRoomPwd", "1");
                form.add("password", password);
            }
        } else {
            form.add("ifRoomPwd", "0");
        }

        // If type matches neither CREATE_ROOM nor EDIT_ROOM, the address stays null and getRequest
        // returns null, so nothing is sent and the callback is never invoked.
        String requestAddress = null;

        // 编辑会议室，则需要传递 房间号这一个参数
        if (type == Constant.CREATE_ROOM) {
            requestAddress = ServerConfig.getAddress("INTERFACE_CREATE_MEETINGROOM");

        } else if (type == Constant.EDIT_ROOM) {
            requestAddress = ServerConfig.getAddress("INTERFACE_EDIT_MEETINGROOM");
            String roomId = parameter.getRoomId();

            if (TextUtils.isEmpty(roomId)) {
                return;
            }

            // Only the edit case carries roomId. An edit without a room id returns before anything
            // is sent.
            form.add("roomId", roomId);

        }

        FormBody formBody = form.build();

        Request request;
        try {
            request = getRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 获取手机验证码。。。
     *
     * @param callback http 请求回调函数
     * @param phoneNum 手机号码
     */
    public void getVerifyCodeRequest(HttpCallback callback, String phoneNum) {

        if (callback == null) {
            return;
        }

        // Unlike loginRequest, the callback is stored only after validation succeeds.
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder form = new FormBody.Builder();
        form.add("mobile", phoneNum);
        // The fixed value "password" selects the message template for the code sent to this
        // number.
        form.add("contentTemplate", "password");

        FormBody formBody = form.build();
        String requestAddress = ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE");

        Request request;
        try {
            request = getBasicRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }

        startRequest(request);

    }

    /**
     * 注册接口
     *
     * @param callback   http 请求回调函数
     * @param phoneNum   手机号
     * @param verifyCode 验证码
     */
    public void registerRequest(HttpCallback callback, String phoneNum, String verifyCode) {

        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder form = new FormBody.Builder();
        form.add("mobile", phoneNum);
        form.add("verifyCode", verifyCode);
        // Tags the account as self-registered from the Android client.
        form.add("clientSource", "Android自注册");

        FormBody formBody = form.build();
        String requestAddress = ServerConfig.getAddress("INTERFACE_CREATE_USER_V2");

        Request request;
        try {
            request = getBasicRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }

        startRequest(request);
    }

    /**
     * Removes a room by id with the user's Bearer token, using the same form shape as
     * roomInfoRequest.
     */
    public void deleteRoom(long roomId, HttpCallback callback) {

        if (callback == null) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder form = new FormBody.Builder();
        form.add("roomId", roomId + "");
        FormBody formBody = form.build();

        String requestAddress = ServerConfig.getAddress("INTERFACE_REMOVE_MEETINGROOM");

        Request request;
        try {
            request = getRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 第三方绑定时需要调用的网络代码
     *
     * @param bindingId        用户id
     * @param bindingValue     绑定的值
     * @param thirdPartyToken  绑定的授权码
     * @param type             绑定类型
     * @param callback http 回调函数
     */
    public void bindingAccount(String bindingId, String bindingValue, String thirdPartyToken, int type, HttpCallback callback) {

        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(bindingId)) {
            return;
        }

        if (TextUtils.isEmpty(bindingValue)) {
            return;
        }

        if (TextUtils.isEmpty(thirdPartyToken)) {
            return;
        }

        this.httpCallback = callback;

        FormBody.Builder form = new FormBody.Builder();
        form.add("bindingValue", bindingValue);
        form.add("thirdPartyToken", thirdPartyToken);
        form.add("bindingType", type + "");
        FormBody formBody = form.build();

        // The binding id is appended directly to the configured address, so that address must end
        // exactly where the id belongs in the path.
        String requestAddress = ServerConfig.getAddress("INTERFACE_CREATE_BINDINFO") + bindingId;

        Request request;
        try {
            request = getRequest(requestAddress, formBody);
        } catch (IllegalArgumentException i) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }
        startRequest(request);
    }

    /**
     * 向微信获取 access token
     *
     * @param appid    appid
     * @param secret   secret
     * @param code     用户返回的code
     * @param callback http 请求回调函数
     */
    public void requestWXTokent(String appid, String secret, String code, HttpCallback callback) {

        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(appid)) {
            return;
        }

        if (TextUtils.isEmpty(secret)) {
            return;
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }

        this.httpCallback = callback;

        // Parameters are concatenated into the query string without URL-encoding, so values
        // containing characters such as & or = would change the query.
        StringBuffer address = new StringBuffer();
        address.append("https://api.weixin.qq.com/sns/oauth2/access_token");

        address.append("?appid=" + appid);
        address.append("&secret=" + secret);
        address.append("&code=" + code);
        address.append("&grant_type=authorization_code");

        // Sent as a GET through getRequest, so the user's Bearer header and language header go to
        // this external endpoint too. A malformed address here is not caught and throws to the
        // caller.
        Request request = getRequest(address.toString(), null);
        startRequest(request);
    }

    /**
     * Fetches a room's details and stores them in GlobalData. Failures are ignored, so a failed
     * lookup leaves the previously stored room info in place.
     */
    public static void getRoomInfoFromBoss(long id, Activity activity) {

        HttpRequest request = new HttpRequest(activity);
        request.roomInfoRequest(id, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {

                try {
                    // The body is read inside success, before the shared callback closes it. A
                    // missing room object or a parse error is caught below and only printed.
                    String data = response.body().string();

                    if (TextUtils.isEmpty(data)) {
                        return;
                    }

                    Gson gson = new Gson();
                    GsonCommon common = gson.fromJson(data, GsonCommon.class);
                    MeetingRoomInfo roomInfo = common.getRoomInfo();
                    if (roomInfo != null) {
                        GlobalData.setRoomInfo(roomInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(Call call, int code) {

            }
        });

    }


    public static void setEcpBaseUrl(String hostUrl) {
        ECP_BASE_URL=hostUrl;
    }

    /**
     * 获取 ECP 基础地址
     *
     * @return 返回 ECP 基础地址
     */
    public static String getEcpBaseUrl() {

        if (TextUtils.isEmpty(ECP_BASE_URL)) {
            String eduServer = XmlUtil.getEduServer(HstApplication.getContext().getApplicationContext());
            String port = XmlUtil.getEduServerPort(HstApplication.getContext().getApplicationContext());
            if (eduServer.startsWith("http://") || eduServer.startsWith("https://"))
                setEcpBaseUrl(eduServer + ":" + port);
            else
                setEcpBaseUrl("http://" + eduServer + ":" + port);
        }

        return ECP_BASE_URL;
    }

    /**
     * ECP requests carry only an optional accesskey header, with no Authorization or
     * Accept-Language. If both bodies are given, the later post(body) replaces the form. Every
     * caller passes a null form.
     */
    private Request getEduRequest(String address, FormBody formBody, RequestBody body, String accesskey) {

        if (TextUtils.isEmpty(address)) {
            return null;
        }

        eduBuilder = new Request.Builder();

        if (accesskey != null) {
            eduBuilder.addHeader("accesskey", accesskey);
        }
        // 网络请求的地址
        eduBuilder.url(address);
        // 设置 post 参数
        if (formBody != null) {
            eduBuilder.post(formBody);
        }

        if (body != null) {
            eduBuilder.post(body);
        }
        return eduBuilder.build();
    }

    /**
     * 登录接口
     */
    public void ecpRequestLogin(String userName, String passwd, HttpCallback httpCallback,int timeout) throws JSONException {
        // Empty credentials are only logged. The callback is not stored or called, so the caller
        // gets no response.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passwd)) {
            SwitchLog.debug("ecpRequestLogin parm is null !");
            return;
        }

        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();
        // Both values are trimmed, so " user " is sent as "user". loginSrc is always the integer
        // 1.
        param.put("loginName", userName.trim());
        param.put("password", passwd.trim());
        param.put("loginSrc", 1);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        Request request = getEduRequest(getEcpBaseUrl() + ECP_LOGIN, null, body, null);
        startRequest(request,timeout);
    }

    public void ecpRequestLocalInfo(String accesskey, HttpCallback httpCallback) throws JSONException {
        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();

        // Sends an empty JSON object "{}" as the body; the user is identified only by the
        // accesskey header.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        Request request = getEduRequest(getEcpBaseUrl() + ECP_LOCAL_USER_INFO, null, body, accesskey);
        startRequest(request);
    }

    /**
     * ECP登出
     */
    public void ecpRequestLogout(String accesskey, HttpCallback httpCallback) throws JSONException {
        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();

        // Logout sends "{}" and relies entirely on the accesskey header to identify the session.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        Request request = getEduRequest(getEcpBaseUrl() + ECP_LOGOUT, null, body, accesskey);
        startRequest(request);
    }

    /**
     * ECP根据用户id获取用户信息
     */
    public void ecpRequestUserInfo(String userId, String accesskey, HttpCallback httpCallback) throws JSONException {
        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();
        // The id is sent as a JSON string, or as JSON null when userId is null.
        param.put("userId", userId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        Request request = getEduRequest(getEcpBaseUrl() + ECP_USERINFO, null, body, accesskey);
        startRequest(request);
    }

    /**
     * Probes a candidate server without touching the cached ECP base address, so a successful
     * probe still needs setEcpBaseUrl to take effect.
     */
    public void tryConnect(String serveraddress,String serverport,HttpCallback httpCallback) throws JSONException{
        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
        String url;
        if (serveraddress.contains("http")) {
            url = serveraddress;
        } else {
            url = "http://" + serveraddress;
        }
        url = url + DEFAULT_ECP_BASE_URL + serverport + ECP_GET_PATH;
        Request request = getEduRequest(url, null, body, null);
        // Allows five seconds to connect, so an unreachable server is reported quickly as fail
        // code 2001.
        startRequest(request,5);
    }

    /**
     * ECP获取tab地址
     */
    public void ecpRequestTabUrl(HttpCallback httpCallback,int timeout) throws JSONException {
        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        // Uses the same path as tryConnect, but against the cached base address and with a
        // caller-chosen connect timeout.
        Request request = getEduRequest(getEcpBaseUrl() + ECP_GET_PATH, null, body, null);
        startRequest(request,timeout);
    }

    /**
     * 获取当前软件的更新信息
     */
    public void setEcpCheckUpdate(String applicationId, HttpCallback httpCallback) {
        this.httpCallback = httpCallback;

        Context context = HstApplication.getContext();

        String version = "";

        try {
            // The current app version is read from its own package and sent as currVer. type is
            // always "1".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            JSONObject param = new JSONObject();
            param.put("applicationId", applicationId);
            param.put("currVer", version);
            param.put("type", ECP_UPGRADE_TYPE);
            SwitchLog.debug("setEcpCheckUpdate:" + param.toString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
            Request request = getEduRequest(getEcpBaseUrl() + ECP_CHECK_UPDATE, null, body, null);
            startRequest(request);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取任务信息
     */
    public void ecpRequestGetTaskInfo(String accesskey, long courseid, long taskid,HttpCallback httpCallback) throws JSONException {
        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();

        // Course and task ids are sent as JSON numbers, together with the accesskey header.
        param.put("courseId", courseid);
        param.put("taskId", taskid);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        Request request = getEduRequest(getEcpBaseUrl() + ECP_GET_TASK_INFO, null, body, accesskey);
        startRequest(request);
    }

    /**
     * 上传播放记录
     */
    public void ecpUploadPlayRecord(String accesskey, long courseid, long taskid,int studyState, long lastPlayTime, long studyDuration,HttpCallback httpCallback) throws JSONException {
        this.httpCallback = httpCallback;

        JSONObject param = new JSONObject();

        // All five values are sent as JSON numbers. The units of lastPlayTime and studyDuration
        // come from the caller and are passed through unchanged.
        param.put("courseId", courseid);
        param.put("taskId", taskid);
        param.put("studyState", studyState);
        param.put("lastPlayTime", lastPlayTime);
        param.put("studyDuration", studyDuration);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        Request request = getEduRequest(getEcpBaseUrl() + ECP_UPLOAD_PLAY_RECORD, null, body, accesskey);
        startRequest(request);
    }

    /**
     * 获取状态信息
     */
    public void ecpGetStateInfo(String accesskey, HttpCallback httpCallback) {

        this.httpCallback = httpCallback;
        JSONObject param = new JSONObject();

        // Sends "{}" with only the accesskey. Unlike the other ECP methods it declares no
        // JSONException, because nothing is put into the object.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        Request request = getEduRequest(getEcpBaseUrl() + ECP_GET_STATE_INFO, null, body, accesskey);
        startRequest(request);
    }
}
