/*
 * Wraps the app's login-related HTTP calls. Each method builds a new HttpRequest, passes its
 * arguments and the caller's HttpCallback to the matching ecp request, and prints any
 * JSONException instead of throwing it, so results reach the caller only through the callback.
 * Login and logout build the request with the stored context cast to Activity, so that context
 * must be an Activity for those two calls; the other calls use the no-argument constructor.
 */
package com.drabefen.fastmeetingcloud.edu;

import android.app.Activity;
import android.content.Context;

import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;

import org.json.JSONException;

public class LoginTools {
    private Context context;

    public LoginTools(Context context) {
        this.context = context;
    }

    /**
     * Phone and password are trimmed before sending, so surrounding spaces never reach the
     * request; a null phone or pwd throws NullPointerException at the trim.
     */
    public void requestLogin(String phone, String pwd, HttpCallback httpCallback, int timeout) {
        HttpRequest httpRequest = new HttpRequest((Activity) context);
        try {
            httpRequest.ecpRequestLogin(phone.trim(), pwd.trim(), httpCallback, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void requestLogout(String accessKey, HttpCallback httpCallback) {
        HttpRequest httpRequest = new HttpRequest((Activity) context);
        try {
            httpRequest.ecpRequestLogout(accessKey, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestUserInfo(String accessKey, String phone, HttpCallback httpCallback) {
        HttpRequest httpRequest = new HttpRequest();
        try {
            httpRequest.ecpRequestUserInfo(accessKey, phone, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestLocalUserInfo(String accessKey, HttpCallback httpCallback) {
        HttpRequest httpRequest = new HttpRequest();
        try {
            httpRequest.ecpRequestLocalInfo(accessKey, httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestTabUrl(HttpCallback httpCallback, int timeout) {
        HttpRequest httpRequest = new HttpRequest();
        try {
            httpRequest.ecpRequestTabUrl(httpCallback, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
