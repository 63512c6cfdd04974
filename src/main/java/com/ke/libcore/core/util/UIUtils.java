/*
 * Gives application-wide access to strings, a layout inflater and assets, all resolved through the
 * MyApplication instance rather than any activity.
 */
package com.ke.libcore.core.util;

import android.content.res.AssetManager;
import android.view.LayoutInflater;

import com.ke.libcore.MyApplication;

public class UIUtils {

    public static String getString(int resId) {
        return MyApplication.getApplication().getString(resId);
    }

    public static LayoutInflater getInflater() {
        // An inflater built from the application context inflates views without any activity's
        // theme.
        return LayoutInflater.from(MyApplication.getApplication());
    }

    public static AssetManager getAssets() {
        return MyApplication.getApplication().getAssets();
    }
}
