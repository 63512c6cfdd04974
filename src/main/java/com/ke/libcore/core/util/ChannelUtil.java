/*
 * Reads the app's distribution channel from manifest meta-data, falls back to a fixed default, and
 * registers the result with Baidu Mobile Stats.
 */
package com.ke.libcore.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mobstat.StatService;

public class ChannelUtil {
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * 渠道取自 manifest 中 application 的 meta-data "CHANNEL"，没有时为 official，交给百度统计
     */
    public static void initChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; the default channel is used instead.
            e.printStackTrace();
        }
        // Covers both an absent key and an empty value. A value that is not a string also reads as
        // null from getString.
        if (channel == null || channel.length() == 0) {
            channel = DEFAULT_CHANNEL;
        }
        StatService.setAppChannel(context, channel, true);
    }
}
