/*
 * Contract for a prefetching requester: prefetchData starts a request through sendRequest, and
 * buildCacheKey derives a storage key from the returned call.
 */
package com.ke.libcore.core.ui.interactive.itf;

import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;

public interface IPrefetchPresenter<T> {

    /**
     * 执行请求
     *
     * @param callback
     * @return 返回请求的call，方管控制取消请求，非必须返回
     */
    LinkCall sendRequest(LinkCallbackAdapter<BaseResultDataInfo<T>> callback);

    /**
     * 数据预拉取
     */
    void prefetchData();

    /**
     * 构建缓存KEY
     *
     * @return
     */
    String buildCacheKey(LinkCall call);
}
