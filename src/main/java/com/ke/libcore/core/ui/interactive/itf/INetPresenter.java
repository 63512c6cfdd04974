package com.ke.libcore.core.ui.interactive.itf;

import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;

/**
 * Paged request flow. The page number starts at initPageNo() and goes up by 1 for each load more.
 */
public interface INetPresenter<T> {
    /**
     * 请求初始页码
     *
     * @return
     */
    int initPageNo();

    /**
     * 是否还能加载更多
     *
     * @param data
     * @return
     */
    boolean canLoadMore(T data);

    /**
     * 执行请求
     *
     * @param pageNo   代表页码，初始页码 0 代表第一页，加载更多时，+1
     * @param callback
     * @return 返回请求的call，方管控制取消请求，非必须返回
     */
    LinkCall sendRequest(int pageNo, LinkCallbackAdapter<BaseResultDataInfo<T>> callback);

    /**
     * 刷新以后请求结束
     *
     * @param resp
     * @param t
     * @param call
     */
    void onRequestComplete(BaseResultDataInfo<T> resp, Throwable t, LinkCall call);

    /**
     * 请求第一页
     */
    void refreshData();

    /**
     * 加载更多
     */
    void loadMoreData();
}
