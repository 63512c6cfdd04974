package com.ke.libcore.support.net.adapter.response;

import com.ke.libcore.support.net.adapter.request.LinkCall;

/**
 * 请求结果回调，在主线程执行；失败时 body 为 null，error 为原因
 */
public interface LinkCallback<T> {
    void onResponse(T body, Throwable error, LinkCall call);
}
