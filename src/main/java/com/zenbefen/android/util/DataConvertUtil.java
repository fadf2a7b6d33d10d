package com.zenbefen.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataConvertUtil {

    public static String getNowTime(String pattern) {
        return timestampToString(System.currentTimeMillis(), pattern);
    }

    public static String timestampToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The time written again in pattern (so "2024-06-03 6:00" becomes "2024-06-03 06:00"); a time
     * that pattern cannot read is given back as it is.
     */
    public static String formatTime(String time, String pattern) {
        try {
            return timestampToString(new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime(), pattern);
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /**
     * Whether t1 is later than t2, both read with pattern; false when either cannot be read.
     */
    public static boolean compareTime(String t1, String t2, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            return format.parse(t1).after(format.parse(t2));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }
}
