/*
 * One static Context slot, null until LJImageLoader.init sets it.
 */
package com.cydetec.imageloader2.config;

import android.content.Context;

/**
 * 图片加载库的全局配置，LJImageLoader.init 时写入
 */
public class GlobalConfig {
    public static Context context;
}
