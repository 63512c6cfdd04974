/*
 * Request result codes, a log tag, and the debug switch that picks UrlConfig's host.
 */
package com.ke.libcore.core.config;

public class AppConfig {
    public static final int NET_SUCCESS = 0;//"请求成功",
    public static final int NET_NOT_LOGIN = -409;//"尚未登录",

    public static final String APP_TAG = "bxt";
    public static boolean IS_DEBUG;

}
