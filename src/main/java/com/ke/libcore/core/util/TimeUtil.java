/*
 * Turns a millisecond timestamp into relative wording against the current clock, and falls back to
 * a date string after a day.
 */
package com.ke.libcore.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒时间戳转显示文字：一分钟内“刚刚”，一小时内“N分钟前”，一天内“N小时前”，更早为日期
     */
    public static String getDisplayTime(long time) {
        // A timestamp in the future makes diff negative, so it lands in the first branch.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division floors: a diff of 150000 ms gives 2 minutes, and 3599999 ms gives
            // 59.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
