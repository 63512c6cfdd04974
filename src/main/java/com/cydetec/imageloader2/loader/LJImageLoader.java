/*
 * Static entry point of the image loader. init stores the context in GlobalConfig and sets up
 * GlideLoader with MemoryCategory.NORMAL. with starts a new ConfigBuilder for each request.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.MemoryCategory;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.config.SingleConfig;

/**
 * 图片加载入口：LJImageLoader.with(context).url(url).rectRoundCorner(px).into(imageView)
 */
public class LJImageLoader {

    // 默认占位图 / 失败图，未单独设置时由 GlideLoader 使用
    public static Drawable mDefaultPlaceHolder = new ColorDrawable(Color.LTGRAY);
    /**
     * Both defaults are public static and shared by every request, so replacing one changes all
     * later loads.
     */
    public static Drawable mDefaultErrorHolder = new ColorDrawable(Color.LTGRAY);

    public static void init(Context context) {
        GlobalConfig.context = context;
        GlideLoader.getInstance().init(context, MemoryCategory.NORMAL);
    }

    /**
     * Returns a fresh builder on each call; separate chains share nothing but the static defaults.
     */
    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }
}
