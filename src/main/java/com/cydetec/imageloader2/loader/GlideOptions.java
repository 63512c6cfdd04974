package com.cydetec.imageloader2.loader;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequests 保存的默认请求参数类型（Glide 生成式 API 的 GlideOptions）
 */
public final class GlideOptions extends RequestOptions {
}
