/*
 * Lazy singleton that builds UpdateRequestDto from the app's build constants.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.fastmeetingcloud.BuildConfig;

/**
 * 更新中心：组装检测更新的请求参数。
 */
public class UpdateCenterModel {

    private static final String PLATFORM = "android";

    private static UpdateCenterModel instance;

    public static synchronized UpdateCenterModel getInstance() {
        if (instance == null) {
            instance = new UpdateCenterModel();
        }
        return instance;
    }

    /**
     * @param version 要检测的版本号，为空时取当前安装的版本
     */
    public UpdateRequestDto getUpdateRequestDto(String version) {
        // Example: null or an empty string becomes the installed VERSION_NAME; any other value,
        // even spaces only, is sent as given.
        if (version == null || version.isEmpty()) {
            version = BuildConfig.VERSION_NAME;
        }
        return new UpdateRequestDto(BuildConfig.APPLICATION_ID, version, PLATFORM);
    }
}
