/*
 * Lazy, synchronized singleton holding a feature version that only ever takes the app's
 * VERSION_NAME.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.fastmeetingcloud.BuildConfig;
import com.drabefen.log.Logger;

/**
 * 配置中心：记录会议功能配置所对应的版本。外部应用拉起登录前刷新一次。
 */
public class ConfigModel {

    private static final String TAG = "ConfigModel";

    private static ConfigModel instance;

    private String featureVersion = "";

    public static synchronized ConfigModel getInstance() {
        if (instance == null) {
            instance = new ConfigModel();
        }
        return instance;
    }

    /**
     * 功能版本跟随当前应用版本
     */
    public void freshFeatureVersion() {
        // featureVersion starts empty, so the first call always logs and adopts the version; later
        // calls do nothing while it matches.
        if (!BuildConfig.VERSION_NAME.equals(featureVersion)) {
            Logger.info(TAG, "feature version " + featureVersion + " -> " + BuildConfig.VERSION_NAME);
            featureVersion = BuildConfig.VERSION_NAME;
        }
    }
}
