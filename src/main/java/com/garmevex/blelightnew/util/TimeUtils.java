package com.garmevex.blelightnew.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * A time of day "HH:mm" as milliseconds since midnight; -1 when it cannot be read.
     */
    public static long string2Millis(String time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            LogUtil.e("string2Millis: " + time);
            return -1;
        }
    }

    /**
     * The date in time read with pattern; null when it cannot be read.
     */
    public static Date string2Date(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time);
        } catch (ParseException e) {
            LogUtil.e("string2Date: " + time);
            return null;
        }
    }

    /**
     * The current time written with pattern.
     */
    public static String getNowTimeString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
