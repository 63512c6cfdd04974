/*
 * Stores and reads strings, booleans, ints and JSON-serialized objects through static helpers. All
 * values live in one private SharedPreferences file named "bxt". Every helper first rejects a null
 * or empty key: writes then do nothing, and reads return a fixed default. Each write uses a fresh
 * editor and commit(), which writes synchronously on the calling thread.
 */
package com.ke.libcore.core.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ke.libcore.MyApplication;
import com.ke.libcore.core.util.JsonUtil;

public class BaseSharePreference {
    /**
     * Opened once, when the class loads, so MyApplication.getApplication() must already return the
     * application before any helper here is first called.
     */
    private static SharedPreferences mSp = MyApplication.getApplication().getSharedPreferences("bxt", Context.MODE_PRIVATE);

    public static void putString(String key, String data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static void putBoolean(String key, Boolean data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public static void putInt(String key, int data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.putInt(key, data);
        editor.commit();
    }

    public static void putObj(String key, Object obj) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The object is stored as its JSON text, so getObj must be given a class that JsonUtil can
        // parse that text back into.
        String data = JsonUtil.toJsonStr(obj);
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // An empty key and a missing key both give "", so a stored empty string reads the same as
        // an absent one.
        return mSp.getString(key, "");
    }

    public static Boolean getBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return mSp.getBoolean(key, false);
    }

    public static int getInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        // A missing key gives -1, so a stored -1 reads the same as no value at all.
        return mSp.getInt(key, -1);

    }

    public static <T> T getObj(String key, Class<T> clz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // A missing key yields "" here, which is handed to JsonUtil.getData as is.
        String data = mSp.getString(key, "");
        return JsonUtil.getData(data, clz);
    }

    public static void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = mSp.edit();
        editor.remove(key);
        editor.commit();
    }


}
