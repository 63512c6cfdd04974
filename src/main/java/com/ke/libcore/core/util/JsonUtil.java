/*
 * Wraps one shared Gson to parse JSON strings and asset files into objects and to serialize
 * objects. The asset readers load the file bytes, decode them as UTF-8, and pass the text to
 * getData. Parse failures are logged or printed, and the methods return null instead of throwing.
 */
package com.ke.libcore.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Type;

public class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();
    /**
     * Public and shared by every method here, so any caller reassigning it changes the parsing for
     * all of them.
     */
    public static Gson mGson = new Gson();

    public static <T> T getData(String data, Class<T> clazz) {
        T t = null;
        try {
            // The input goes through Tools.trim before Gson parses it; any exception is caught
            // below, which sets the result to null and logs the message.
            t = mGson.fromJson(Tools.trim(data), clazz);
        } catch (Exception e) {
            t = null;
            LogUtil.e(TAG, "getData error msg is " + e.getMessage());
        }
        return t;
    }

    /**
     * Takes a Type rather than a Class so generic targets, such as a parameterized list, can be
     * parsed.
     */
    public static <T> T getData(String data, Type type) {
        T t = null;
        try {
            t = mGson.fromJson(Tools.trim(data), type);
        } catch (Exception e) {
            t = null;
            LogUtil.e(TAG, "getData error msg is " + e.getMessage());
        }
        return t;
    }

    public static <T> T getObjectFromAssets(Class<T> classType, String fileName) {
        T data = null;
        try {
            InputStream is = UIUtils.getAssets().open(fileName);
            byte[] bt = Tools.streamToBytes(is);
            // Bytes are decoded as UTF-8 here; missing files and parse errors both leave data
            // null.
            data = JsonUtil.getData(new String(bt, "utf-8"), classType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Parses into Gson's tree model instead of a bound class, using the same read-and-decode steps
     * as getObjectFromAssets.
     */
    public static JsonObject getJsonObjectFromAssets(String fileName) {
        JsonObject data = null;
        try {
            InputStream is = UIUtils.getAssets().open(fileName);
            byte[] bt = Tools.streamToBytes(is);
            data = JsonUtil.getData(new String(bt, "utf-8"), JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String toJsonStr(Object t) {
        return mGson.toJson(t);
    }
}
