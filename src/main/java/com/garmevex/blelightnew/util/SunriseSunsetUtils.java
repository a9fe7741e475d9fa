/*
 * Builds sunrise and sunset tables and date labels. getSunriseSunset calls SunCount once per month
 * of the current year and returns minutes after midnight under the keys "sunrise" and "sunset".
 * getCurrentTime combines getTime, getCurrentMonthLastDay and CalculateWeekDay to label each
 * remaining day of the current month. date2TimeStamp parses a date-time string into epoch
 * milliseconds.
 */
package com.garmevex.blelightnew.util;

import com.garmevex.blelightnew.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunriseSunsetUtils {

    /**
     * 根据经纬度计算一年分别对应月份的日出日落时间
     * 日出 sunrise key
     * 日落 sunset key
     * 每个列表 12 项
     */
    public static Map<String, List<Integer>> getSunriseSunset(double latitude, double longitude) {

        // The current year as text, parsed back to an int on each call below.
        String format = new SimpleDateFormat("yyyy").format(new Date());

        List<Integer> sunrise = new ArrayList<Integer>();
        List<Integer> sunset = new ArrayList<Integer>();
        Map<String, List<Integer>> map = new HashMap<>(2);
        for (int i = 1; i <= 12; i++) {
            // The day is always the 1st, so index 0 is January and index 11 is December.
            SunString sunString = SunCount.sunrisetWithLongitude(longitude, latitude, Integer.parseInt(format), i, 1);
            int rh = sunString.sunriseHour;
            int rm = sunString.sunriseMinute;
            int sh = sunString.sunsetHour;
            int sm = sunString.sunsetMinute;
            // Minutes after midnight, e.g. 6:45 gives 405.
            sunrise.add(rh * 60 + rm);
            sunset.add(sh * 60 + sm);
        }
        map.put("sunrise", sunrise);
        map.put("sunset", sunset);
        return map;
    }


    public static long date2TimeStamp(String date_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // On an unparseable string the exception is caught and 0 is returned, which cannot be
            // told apart from the epoch itself.
            return sdf.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    //获取当前月的最后一天
    public static int getCurrentMonthLastDay() {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.DATE, 1);
        // roll wraps the day within the month without changing the month, so stepping back one
        // from the 1st gives the last day, e.g. 31.
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    public static List<String> getCurrentTime() {

        List<String> lis = new ArrayList<>();

        String time = SunriseSunsetUtils.getTime();

        int lastDay = SunriseSunsetUtils.getCurrentMonthLastDay();

        // getTime formats with colons, so the parts are year, month and day.
        String[] split = time.split(":");

        int year = Integer.parseInt(split[0]);

        int month = Integer.parseInt(split[1]);

        int day = Integer.parseInt(split[2]);

        int currentDay = day;

        // Yields lastDay - today + 1 labels, the first being the localized "Today" string.
        for (; day <= lastDay; day++) {
            if (day == currentDay) {
                lis.add(StringUtils.getStringByRId(R.string.HY_Today));
            } else {
                String s = SunriseSunsetUtils.CalculateWeekDay(year, month, day);
                lis.add(s);
            }
        }


        return lis;
    }


    public static String getTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
        return sdf.format(date);
    }

    /***
     * 传入 yyyy/MM/dd 格式
     */
    public static String CalculateWeekDay(int y, int m, int d) {

        String msgTR = "";

        int month = m;

        // January and February count as months 13 and 14 of the previous year, as the formula
        // requires.
        if (m == 1 || m == 2) {
            month += 12;

            y--;
        }

        //以下这个公式在1582年10月15日后才能用
        int week = (d + 2 * month + 3 * (month + 1) / 5 + y + y / 4 - y / 100 + y / 400) % 7;
        // The formula gives 0 for Monday up to 6 for Sunday. Each label shows month and day
        // unpadded, e.g. m=3, d=5 gives "3/5 " followed by the weekday name.
        switch (week) {
            case 0:
                msgTR += m + "/" + d + " " + StringUtils.getStringByRId(R.string.HY_Monday);
                break;
            case 1:
                msgTR += m + "/" + d + " " + StringUtils.getStringByRId(R.string.HY_Tuesday);
                break;
            case 2:
                msgTR += m + "/" + d + " " + StringUtils.getStringByRId(R.string.HY_Wednesday);
                break;
            case 3:
                msgTR += m + "/" + d + " " + StringUtils.getStringByRId(R.string.HY_Thursday);
                break;
            case 4:
                msgTR += m + "/" + d + " " + StringUtils.getStringByRId(R.string.HY_Friday);
                break;
            case 5:
                msgTR += m + "/" + d + " " + StringUtils.getStringByRId(R.string.HY_Saturday);
                break;
            case 6:
                msgTR += m + "/" + d + " " + StringUtils.getStringByRId(R.string.HY_Sunday);
                break;
            default:
                break;
        }

        return msgTR;
    }
}
