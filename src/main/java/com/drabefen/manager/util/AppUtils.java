/*
 * Builds an Accept-Language tag from the default locale: the language alone when the locale has no
 * country, as in "en", otherwise the language, a hyphen and the country, as in "zh-CN".
 */
package com.drabefen.manager.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用信息工具。
 */
public class AppUtils {

    /**
     * @return 当前系统语言，例如 zh-CN，用作 http 请求头 Accept-Language
     */
    public static String getAcceptLanguageForHttpHeader() {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
