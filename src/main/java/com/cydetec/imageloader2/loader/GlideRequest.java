/*
 * A typed Glide request builder whose download-only variant stays the same class, so chained calls
 * keep returning GlideRequest.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * GlideRequests.as(...) 建出的请求（Glide 生成式 API 的 GlideRequest）
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Copies the settings of another builder while switching the result type, as
     * getDownloadOnlyRequest does when it moves to File.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * 仅下载的请求也保持 GlideRequest 类型
     */
    @Override
    @NonNull
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // The cast is needed because apply is declared to return the base RequestBuilder type, not
        // GlideRequest.
        return (GlideRequest<File>) new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }
}
