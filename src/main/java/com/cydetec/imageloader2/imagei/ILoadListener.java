/*
 * Per-request result callback; each method also gets the url, so one listener can serve several
 * loads.
 */
package com.cydetec.imageloader2.imagei;

import android.graphics.drawable.Drawable;

/**
 * 单次加载的结果回调；返回 true 表示已自行处理，Glide 不再设置到目标上
 */
public interface ILoadListener {
    boolean onException(Exception e, String url);

    boolean onResourceReady(Drawable resource, String url);
}
