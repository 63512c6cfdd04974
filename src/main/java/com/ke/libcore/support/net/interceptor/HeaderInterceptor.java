/*
 * Adds request headers through OkHttp's interceptor chain, reading the current token and user
 * agent from LoginManager on each request.
 */
package com.ke.libcore.support.net.interceptor;

import android.text.TextUtils;

import com.ke.libcore.support.login.LoginManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 每个请求带上登录 token 和 User-Agent，服务端据此识别用户
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = LoginManager.getInstance().getToken();
        // With no token signed in, the header is left out rather than sent empty.
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any existing value of the same name instead of adding a second
            // one.
            builder.header("token", token);
        }
        builder.header("User-Agent", LoginManager.getInstance().getUserAgent());
        return chain.proceed(builder.build());
    }
}
