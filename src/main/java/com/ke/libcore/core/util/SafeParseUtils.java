/*
 * Reads a long from text after trimming: " 42 " gives 42, and "4.2" gives 0.
 */
package com.ke.libcore.core.util;

public class SafeParseUtils {

    /**
     * null、空串或非数字返回 0
     */
    public static long parseLong(String str) {
        try {
            // Null becomes "" through Tools.trim, which then fails to parse and falls to 0, as
            // does a value beyond the long range.
            return Long.parseLong(Tools.trim(str));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
