/*
 * Date and duration helpers built on SimpleDateFormat and Calendar. They parse and format with the
 * pattern constants below, build Calendars a century before and after today, count day
 * differences, write clock-style and unit-style durations, and list recent dates. Formatting and
 * parsing share one SimpleDateFormat per thread, re-patterned on each call. A failure becomes an
 * empty string when formatting and the current time when parsing, so neither path throws.
 */
package com.yz.base.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {
    public static final String FORMAT_1 = "yyyy-MM-dd HH:mm:ss";//2019-03-01 17:59:34
    public static final String FORMAT_13 = "yyyy-MM-dd HH:mm";//2019-03-01 17:54
    public static final String FORMAT_2 = "yyyy";//2019
    public static final String FORMAT_14 = "yyyy-MM";//2019-03

    public static final String FORMAT_3 = "HH:mm";//17:59
    public static final String FORMAT_4 = "yyyy年M月d日 EEEEE";//2019年3月1日 星期五
    public static final String FORMAT_5 = "yyyy-MM-dd";//2019-03-01
    public static final String FORMAT_6 = "yyyy年MM月dd日";//2019年03月01日
    public static final String FORMAT_7 = "MM-dd";//03-01
    /**
     * These three patterns keep a trailing space in their output; getStarTime and getEndTime parse
     * it with Double.parseDouble, which ignores surrounding whitespace.
     */
    public static final String FORMAT_8 = "yyyy ";
    public static final String FORMAT_9 = "MM ";//MM
    public static final String FORMAT_10 = "dd ";//dd
    public static final String FORMAT_16 = "yyyy年MM月dd日 HH:mm";//2019年03月01日 17:59
    public static final String FORMAT_17 = "yyyyMMddHHmm";//201903011759

    /**
     * Holds one SimpleDateFormat per thread, since instances of that class are not thread-safe;
     * every pattern used on a thread shares that one instance.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormatThreadLocal = new ThreadLocal<>();

    private static SimpleDateFormat getSimpleDateFormat(String format) {
        SimpleDateFormat sdf = dateFormatThreadLocal.get();
        if (sdf == null) {
            sdf = new SimpleDateFormat(format, Locale.getDefault());
            dateFormatThreadLocal.set(sdf);
        }

        // The pattern is reapplied each time because the cached instance may last have been used
        // with another one, so a returned instance switches pattern on the next call made on the
        // same thread.
        sdf.applyPattern(format);
        return sdf;
    }

    /**
     * 格式化当前日期
     */
    public static String formatCurrentDate(String format) {
        return dateToTime(format, new Date());
    }

    public static Date timeToDate(String format, String time) {
        Date date = null;
        try {
            SimpleDateFormat sdf = getSimpleDateFormat(format);
            date = sdf.parse(time);
        } catch (Exception e) {
            // Unparseable or null input gives the current time rather than null.
            date = new Date();
        }
        return date;
    }

    public static String dateToTime(String format, Date date) {
        String str = "";
        try {
            SimpleDateFormat sdf = getSimpleDateFormat(format);
            // Any failure, such as a null date, leaves the empty string.
            str = sdf.format(date);
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * ms转时间转换
     */
    public static String timeFormat(String format, long ms) {
        String str = "";
        try {
            str = dateToTime(format, new Date(ms));
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * ms转时间转换
     */
    public static String timeFormat(String format, String msStr) {
        String str = "";
        try {
            // A string that is not a whole number of milliseconds yields an empty string.
            long millisecond = Long.parseLong(msStr);
            str = dateToTime(format, new Date(millisecond));
        } catch (Exception e) {

        }
        return str;
    }


    /**
     * 生成Calendar时间
     */
    public static Calendar getStarTime() {

        Date d = new Date(System.currentTimeMillis());

        Calendar c = Calendar.getInstance();
        try {
            // Today's year, month and day are read back as numbers. The month is made zero-based
            // for Calendar.set and the year moved back 100, while the time of day stays as now.
            // Example: year Y, month 3, day 1 gives Y minus 100, index 2, day 1.
            int Y = (int) (Double.parseDouble(DateTimeUtils.dateToTime(FORMAT_8, d)) - 100);
            int M = (int) (Double.parseDouble(DateTimeUtils.dateToTime(FORMAT_9, d)) - 1);
            int D = (int) Double.parseDouble(DateTimeUtils.dateToTime(FORMAT_10, d));
            c.set(Y, M, D);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * 生成Calendar时间
     */
    public static Calendar getEndTime() {

        Date d = new Date(System.currentTimeMillis());

        Calendar c = Calendar.getInstance();
        try {
            // Same as getStarTime, but 100 years ahead.
            int Y = (int) (Double.parseDouble(DateTimeUtils.dateToTime(FORMAT_8, d)) + 100);
            int M = (int) (Double.parseDouble(DateTimeUtils.dateToTime(FORMAT_9, d)) - 1);
            int D = (int) Double.parseDouble(DateTimeUtils.dateToTime(FORMAT_10, d));
            c.set(Y, M, D);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public static int generateTime2(long time) {
        // Whole minutes, truncated: 125000 ms is 125 s, giving 2.
        return ((int) (time / 1000) / 60);
    }

    /**
     * Whole hours, truncated: 7200000 ms gives 2 and 7199999 ms gives 1.
     */
    public static int generateTime3(long time) {
        //总时间
        return ((int) (time / 1000) / 60 / 60);
    }

    public static String stringForTime(long timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        Formatter time;
        // Example: 3725000 ms is 3725 s, so 1 hour, 2 minutes and 5 seconds, written 1:02:05;
        // 65000 ms has no hours and gives 01:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            time = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = mFormatter.format("%02d:%02d", minutes, seconds);
        }
        return time.toString();
    }

    /**
     * 计算差距几天
     */
    public static int differentDays(String start, String end) {
        // Unparseable dates count as today. Across years, each full year between them adds 365 or
        // 366. For example, Dec 31 of a common year to Jan 1 of the next gives 365 + (1 - 365) =
        // 1. A start in a later year than the end counts back, e.g. Jan 1 to the Dec 31 before gives
        // -1.
        Calendar startCalendar = Calendar.getInstance();
        // Both strings are parsed with the yyyy-MM-dd pattern.
        startCalendar.setTime(DateTimeUtils.timeToDate(FORMAT_5, start));

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(DateTimeUtils.timeToDate(FORMAT_5, end));

        int day1 = startCalendar.get(Calendar.DAY_OF_YEAR);
        int day2 = endCalendar.get(Calendar.DAY_OF_YEAR);

        int year1 = startCalendar.get(Calendar.YEAR);
        int year2 = endCalendar.get(Calendar.YEAR);

        if (year1 > year2) {
            return -differentDays(end, start);
        }
        if (year1 != year2) {   //不同年
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {    //闰年
                    timeDistance += 366;
                } else {    //不是闰年
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else {    //同一年
            return day2 - day1;
        }
    }

    public static String MillisecondForHour(long ms) {

        // Minutes left after whole hours, with seconds dropped. Example: 5400000 ms is 1 hour 30
        // minutes and gives 01,30; 900000 ms has no whole hour and gives 0,15.
        long minute = TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms));
        long hour = TimeUnit.MILLISECONDS.toHours(ms);

        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d,%02d", hour, minute);
        } else {
            return String.format(Locale.getDefault(), "0,%02d", minute);
        }
    }

    public static String MillisecondForHour2(long ms) {

        Long DAY = Integer.valueOf(24 * 60 * 60 * 1000).longValue();//天
        Long HOUR = Integer.valueOf(60 * 60 * 1000).longValue();//小时
        Long MINUTE = Integer.valueOf(60 * 1000).longValue();//分钟


        // Splits the value into days, hours and minutes, dropping seconds. Example: 90060000 ms is
        // one day of 86400000 plus 3660000, that is 1 hour and 1 minute, giving 1天1小时1分钟. Zero
        // units are left out, and anything under a minute gives 0分钟.
        Long day = ms / DAY;
        Long hour = (ms - day * DAY) / HOUR;
        Long minute = (ms - day * DAY - HOUR * hour) / MINUTE;


        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }

        if (hour > 0) {
            sb.append(hour).append("小时");
        }

        if (minute > 0) {
            sb.append(minute).append("分钟");
        }

        if (sb.toString().equals("")) {
            return "0分钟";
        }

        return sb.toString();
    }

    /**
     * 获得过去几天的日期列表
     */
    public static ArrayList<String> getPastDaysList(int day) {
        ArrayList<String> pastDaysList = new ArrayList<>();
        for (int i = 0; i < day; i++) {
            Calendar cal = Calendar.getInstance();
            // Setting DAY_OF_YEAR to today's value minus i relies on Calendar's lenient default,
            // which rolls zero or negative values back into the previous year.
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - i);
            pastDaysList.add(DateTimeUtils.dateToTime(FORMAT_7, cal.getTime()));
        }
        // Built newest first, then reversed so the list runs from oldest to today. Example: day 3
        // gives two days ago, yesterday and today as MM-dd; zero or a negative value gives an
        // empty list.
        Collections.reverse(pastDaysList);
        return pastDaysList;
    }


    public static String getPastDate(int past) {
        Calendar cal = Calendar.getInstance();
        // Steps back past days the same way as getPastDaysList; a negative value gives a future
        // date.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - past);
        return DateTimeUtils.dateToTime(DateTimeUtils.FORMAT_5, cal.getTime());
    }
}
