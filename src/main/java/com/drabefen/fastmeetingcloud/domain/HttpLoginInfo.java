/*
 * Gson maps the JSON keys access_token and refresh_token onto these fields, which have getters but
 * no setters.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth2 获取/刷新 token 接口返回的数据
 */
public class HttpLoginInfo {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
