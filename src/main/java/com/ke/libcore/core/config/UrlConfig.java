/*
 * Resolves the server base URL and builds endpoint URLs by appending a path to it.
 */
package com.ke.libcore.core.config;

import android.text.TextUtils;

public class UrlConfig {
    public static final String HTTP = "http://";
    public static final String HTTPS = "http://";

    public static final String API_DEBUG = "192.168.0.105:8080/";

    public static final String API_RELEASE = "203.0.113.10:8080/";

    private static String debugInputBaseUrl;

    public static void setBaseUrl(String baseUrl) {
        debugInputBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        // Null or empty falls through; a set address gets no scheme added, so it must carry its
        // own, and e.g. "host:9000" becomes "host:9000/" so getAliyunSts yields
        // "host:9000/aliyun/sts".
        if (!TextUtils.isEmpty(debugInputBaseUrl)) {//优先使用调试模式下输入的服务器地址
            return debugInputBaseUrl.endsWith("/") ? debugInputBaseUrl : debugInputBaseUrl + "/";//如果不以"/"结尾则补齐
        }
        // Without an override, AppConfig.IS_DEBUG picks the debug host over the release host.
        if (AppConfig.IS_DEBUG) {
            return HTTP + API_DEBUG;
        }
        return HTTP + API_RELEASE;
    }

    public static String getAliyunSts() {
        return getBaseUrl() + "aliyun/sts";
    }

}
