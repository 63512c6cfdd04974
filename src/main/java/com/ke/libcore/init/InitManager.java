/*
 * Sets up app-wide services at startup. syncInitAppCreate initializes the channel, the statistics
 * service and the image loader on the calling thread, and each gets the object returned by
 * MyApplication.getApplication().
 */
package com.ke.libcore.init;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.util.ChannelUtil;
import com.cydetec.imageloader2.loader.LJImageLoader;

/**
 * app启动时的初始化
 */
public class InitManager {

    /**
     * 阻塞主线程的初始化操作
     */
    public static void syncInitAppCreate() {
        // The application object must already be available here, because all three calls receive
        // it.
        ChannelUtil.initChannel(MyApplication.getApplication());
        StatService.start(MyApplication.getApplication());
        LJImageLoader.init(MyApplication.getApplication());
    }

    /**
     * 非主线程的初始化
     */
    public static void asyncInitAppCreate() {

    }

    public static void syncInitAppAttach(Context base) {

    }

    public static void updateConfig() {

    }

}
