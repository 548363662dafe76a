package com.calnelor.video.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NumFormatUtils {
    /** Counts from ten thousand on in units of 万 with one decimal: 12345 gives "1.2w". */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.ENGLISH, "%.1fw", count / 1000 / 10f);
    }

    /** How long before the server time the item was made, both in ms. */
    public static CharSequence formatTimeAgo(long createTime, long serverTime) {
        long minutes = (serverTime - createTime) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(createTime));
    }
}
