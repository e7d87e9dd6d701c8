/*
 * Sends two JSON POSTs to addresses looked up in ServerConfig by interface key. One is an update
 * check whose outcome goes to an HttpCallback; the other is a device-info report. Each request
 * runs asynchronously with enqueue on a fresh OkHttpClient. A successful report is remembered in
 * private SharedPreferences by version name, so a failed or skipped report is retried on the next
 * call and each new version reports again.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.BuildConfig;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议服务器上的统计与更新中心接口：检测更新、上报设备信息。地址取自 ServerConfig。
 */
public class AnalysisRequest {

    private static final String TAG = "AnalysisRequest";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Keys handed to ServerConfig.getAddress, not URLs themselves.
     */
    private static final String INTERFACE_CHECK_UPDATE = "INTERFACE_CHECK_UPDATE"; //更新中心检测更新
    private static final String INTERFACE_UPLOAD_DEVICE_INFO = "INTERFACE_UPLOAD_DEVICE_INFO"; //上报设备信息

    // 已上报设备信息的版本号
    private static final String XML_ANALYSIS = "HstAnalysisXml";
    private static final String XML_ITEM_DEVICE_INFO_VERSION = "device_info_version";

    /**
     * 检测更新，结果交给 callback（在 OkHttp 线程）
     */
    public void getUpdateRequest(final HttpCallback callback, UpdateRequestDto updateRequestDto) {
        // Without a callback the check is not sent at all.
        if (callback == null) {
            return;
        }
        String address = ServerConfig.getAddress(INTERFACE_CHECK_UPDATE);
        if (TextUtils.isEmpty(address)) {
            // 2333 is the address-error code listed in HttpCallback, also used when the URL cannot
            // be parsed below.
            callback.fail(null, 2333);
            return;
        }
        Request request;
        try {
            // OkHttp's url() throws IllegalArgumentException for a string it cannot parse as an
            // HTTP URL, and the catch turns that into a fail call.
            request = new Request.Builder()
                    .url(address)
                    .post(RequestBody.create(JSON, new Gson().toJson(updateRequestDto)))
                    .build();
        } catch (IllegalArgumentException e) {
            // 通知调用者，此次请求因为地址的异常而终止
            callback.fail(null, 2333);
            return;
        }
        newClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other status is passed to fail as the
                // error code itself, so a 404 arrives as 404.
                if (response.code() == 200) {
                    callback.success(call, response);
                } else {
                    callback.fail(call, response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, e);
                // 2001 is the network-failure code in HttpCallback.
                callback.fail(call, 2001);
            }
        });
    }

    /**
     * 每个版本只上报一次设备信息，上报成功后记下版本号
     */
    public static void uploadDeviceInfoIfNeed() {
        final Context context = HstApplication.getContext();
        final SharedPreferences sp = context.getSharedPreferences(XML_ANALYSIS, Activity.MODE_PRIVATE);
        // Example: on first run the stored value is empty and differs from VERSION_NAME, so the
        // report is sent; after a 200 it equals VERSION_NAME and later calls return here.
        if (BuildConfig.VERSION_NAME.equals(sp.getString(XML_ITEM_DEVICE_INFO_VERSION, ""))) {
            return;
        }
        String address = ServerConfig.getAddress(INTERFACE_UPLOAD_DEVICE_INFO);
        // An unset address skips the report without recording anything.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        Request request;
        try {
            JSONObject param = new JSONObject();
            param.put("productId", BuildConfig.APPLICATION_ID);
            param.put("version", BuildConfig.VERSION_NAME);
            param.put("platform", "android");
            param.put("osVersion", Build.VERSION.RELEASE);
            param.put("manufacturer", Build.MANUFACTURER);
            param.put("model", Build.MODEL);
            request = new Request.Builder()
                    .url(address)
                    .post(RequestBody.create(JSON, param.toString()))
                    .build();
        } catch (JSONException | IllegalArgumentException e) {
            Logger.error(TAG, e);
            return;
        }
        newClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    // The version is recorded only on 200, so any other status or a network
                    // failure leaves the next call to try again.
                    sp.edit().putString(XML_ITEM_DEVICE_INFO_VERSION, BuildConfig.VERSION_NAME).apply();
                } else {
                    Logger.info(TAG, "uploadDeviceInfo code:" + response.code());
                }
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, e);
            }
        });
    }

    /**
     * Only the connect timeout is set to 15 seconds; read and write timeouts keep OkHttp's
     * defaults.
     */
    private static OkHttpClient newClient() {
        return new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();
    }
}
