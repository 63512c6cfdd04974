/*
 * Static logging helpers whose tags are "LJImageLoader/" followed by a sub-tag. Only release_e and
 * release_w write anything, to Log.e and Log.w; the i, d, e and w methods return without output.
 */
package com.cydetec.imageloader2.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LJImageLog {

    private static String TAG = "LJImageLoader/";


    public static void i(String sub_tag, String msg) {

    }

    public static void i(String sub_tag, String msg, Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    public static void d(String sub_tag, String msg) {

    }

    public static void d(String sub_tag, String msg, Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    public static void e(String sub_tag, String msg) {

    }

    public static void release_e(String sub_tag, String msg, Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // With no arguments the message is logged as is, so a message containing % skips
        // String.format; otherwise Locale.US keeps number formatting the same whatever the device
        // locale.
        if (args == null || args.length == 0) {
            Log.e(TAG + sub_tag, msg);
        } else {
            Log.e(TAG + sub_tag, String.format(Locale.US, msg, args));
        }
    }

    public static void e(String sub_tag, String msg, Object... args) {

    }
    public static void w(String sub_tag, String msg) {

    }

    public static void w(String sub_tag, String msg, Object... args) {

    }

    public static void release_w(String sub_tag, String msg, Object... args) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Same formatting rule as release_e, at warning level.
        if (args == null || args.length == 0) {
            Log.w(TAG + sub_tag, msg);
        } else {
            Log.w(TAG + sub_tag, String.format(Locale.US, msg, args));
        }
    }

}
