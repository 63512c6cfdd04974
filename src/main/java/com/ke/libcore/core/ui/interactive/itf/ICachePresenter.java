package com.ke.libcore.core.ui.interactive.itf;

import com.ke.libcore.support.net.adapter.request.LinkCall;

/**
 * Disk cache hooks that run around a network request.
 */
public interface ICachePresenter<T> {
    /**
     * 请求开始前，从磁盘加载数据
     *
     * @param call
     */
    void loadFromDisk(LinkCall call);

    /**
     * 从磁盘加载数据成功后，数据尝试更新
     */
    void onLoadDiskComplete();

    /**
     * 请求结束后，存储结果数据到磁盘
     *
     * @param call
     */
    void saveToDisk(LinkCall call);

    /**
     * 从磁盘获取缓存
     *
     * @param cacheKey
     * @return
     */
    T execReadDiskData(String cacheKey);

    /**
     * 写入磁盘缓存
     *
     * @param cacheKey
     */
    void execWriteDiskData(String cacheKey, T data);

    /**
     * 构建缓存KEY
     *
     * @return
     */
    String buildCacheKey(LinkCall call);
}
