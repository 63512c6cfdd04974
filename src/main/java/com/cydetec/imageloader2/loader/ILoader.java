/*
 * Contract for the image loader's implementation. init takes a context and a Glide memory
 * category, and request runs one SingleConfig. The other methods pause and resume work, query the
 * cache, clear disk and memory caches, respond to memory trim levels, and save an image through a
 * DownLoadImageService job.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.MemoryCategory;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.utils.DownLoadImageService;

import java.io.File;

/**
 * 图片加载的实现接口，GlideLoader 实现
 */
public interface ILoader {
    void init(Context context, MemoryCategory category);

    File getCacheFile(SingleConfig config);

    void request(SingleConfig config);

    void pause();

    void resume();

    void clearDiskCache();

    boolean isCached(String url);

    void clearMomoryCache(View view);

    void clearMomory();

    void trimMemory(int level);

    void clearAllMemoryCaches();

    void saveImageIntoGallery(DownLoadImageService downLoadImage);
}
