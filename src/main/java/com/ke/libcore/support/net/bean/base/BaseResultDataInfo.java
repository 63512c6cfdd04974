/*
 * Adds a typed data payload, and counts a response as a success exactly when the inherited errno
 * is 0.
 */
package com.ke.libcore.support.net.bean.base;

import com.ke.libcore.core.config.AppConfig;

public class BaseResultDataInfo<T> extends BaseResultInfo{
    public T data;

    public boolean isSuccess(){
        return errno == AppConfig.NET_SUCCESS;
    }
}
