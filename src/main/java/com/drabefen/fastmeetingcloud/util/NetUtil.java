/*
 * Checks whether a network is available and whether a string is a dotted-decimal IPv4 address.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.manager.util.NetUtils;

import java.util.regex.Pattern;

/**
 * 网络可用性与 IP 地址检查。
 */
public class NetUtil {

    /**
     * The octet alternatives cover 250-255, 200-249, 100-199 and 0-99 without leading zeros, so an
     * octet of 256 or one written as 01 is rejected.
     */
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isNetworkAvailable(Context context) {
        // Any network type other than none counts as available.
        return NetUtils.getNetType() != NetUtils.NET_TYPE_NONE;
    }

    /**
     * @return 是否为点分十进制的 IPv4 地址
     */
    public static boolean isIPValid(String address) {
        return address != null && IPV4.matcher(address).matches();
    }
}
