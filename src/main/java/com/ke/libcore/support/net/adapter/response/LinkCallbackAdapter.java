/*
 * Gives an empty callback, so callers override onResponse only when they need the result.
 */
package com.ke.libcore.support.net.adapter.response;

import com.ke.libcore.support.net.adapter.request.LinkCall;

/**
 * LinkCallback 的空实现，只关心结果时覆写 onResponse，不关心结果时直接 new
 */
public class LinkCallbackAdapter<T> implements LinkCallback<T> {
    @Override
    public void onResponse(T body, Throwable error, LinkCall call) {
    }
}
