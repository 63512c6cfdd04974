/*
 * Derives values from a call's request URL: an MD5 of the full URI as a cache key, or a map of its
 * query parameters.
 */
package com.ke.libcore.core.ui.interactive.presenter;

import android.text.TextUtils;

import com.ke.libcore.core.util.Md5Util;
import com.ke.libcore.support.net.adapter.request.LinkCall;

import java.util.HashMap;
import java.util.Map;

public class LinkCallHelper {
    /**
     * A null call gives an empty string instead of a hash.
     */
    public static String getRequestCacheKey(LinkCall call) {
        if (call == null) {
            return "";
        }
        return Md5Util.md5(call.request().url().uri().toString());
    }

    public static Map<String, String> getRequestParams(LinkCall call) {
        if (call == null) {
            return null;
        }
        String requestUrl = call.request().url().uri().toString();
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        // Only the segment after the first '?' is parsed, up to any second '?'. For example,
        // /a?x=1&y yields {x=1, y=""}, and a URL with no '?' yields an empty map.
        String[] array = requestUrl.split("[?]");

        String params = null;

        if (array.length > 1 && array[1] != null) {
            params = array[1];
        } else {
            params = "";
        }
        return parseParams(params);
    }


    /**
     * Pairs split on '&', then on '='. Only the text between the first and second '=' is kept, and
     * a later duplicate key overwrites an earlier one ("a=1&a=2" gives a=2). Values are not
     * URL-decoded.
     */
    public static Map<String, String> parseParams(String params) {
        Map<String, String> paraData = new HashMap<String, String>();
        if (params == null) {
            return paraData;
        }
        String splitStr = "[&]";
        String splitEqual = "[=]";


        String[] pairsArr = params.split(splitStr);
        for (String pair : pairsArr) {//参数键值对
            String[] keyValue = pair.split(splitEqual);
            if (keyValue.length > 1) {//如果都有值
                paraData.put(keyValue[0], keyValue[1]);
            } else {
                if (!"".equals(keyValue[0])) {//key存在
                    paraData.put(keyValue[0], "");
                }
            }
        }
        return paraData;
    }
}
