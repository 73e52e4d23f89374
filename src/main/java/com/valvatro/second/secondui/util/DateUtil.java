/*
 * Formats millisecond timestamps into fixed patterns and relative Chinese labels, and parses
 * strings back into timestamps. Every formatter goes through format, which builds a new
 * SimpleDateFormat in the default locale and time zone on each call, so no formatter object is
 * shared between calls or threads. The relative methods decide between labels by comparing
 * calendar days and years through isSameDay and isSameYear.
 */
package com.valvatro.second.secondui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。参数里的时间都是毫秒时间戳（调用处把服务端的秒乘了 1000）。
 */
public class DateUtil {

    /**
     * Fixed millisecond lengths used as the thresholds of the relative-time methods below.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private DateUtil() {
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** 年-月，如 2019-03（也用作按月查询的参数） */
    public static String ToYM2(long millis) {
        return format(millis, "yyyy-MM");
    }

    /** 月-日 时:分，如 03-08 14:05 */
    public static String ToMD3(long millis) {
        return format(millis, "MM-dd HH:mm");
    }

    /** 年月日 时:分，如 2019年03月08日 14:05 */
    public static String ToYMDHM(long millis) {
        return format(millis, "yyyy年MM月dd日 HH:mm");
    }

    /** 用符号分隔的年-月-日，如 2019-03-08 */
    public static String ToYMD_bySymbolDivide(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    /** 用符号分隔的年-月-日 时:分，如 2019-03-08 14:05 */
    public static String ToYMDHm_bySymbolDivide(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** 用符号分隔的年-月-日 时:分:秒，如 2019-03-08 14:05:09 */
    public static String ToYMDHMS_bySymbolDivide(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按 pattern 解析时间字符串，返回毫秒时间戳；解析不了时返回 0。
     */
    public static long getStringToDate(String dateString, String pattern) {
        // Null input and unparsable text both give 0, the same value as the epoch itself.
        if (dateString == null) {
            return 0;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 动态、评论的相对时间：一分钟内"刚刚"，一小时内"x分钟前"，一天内"x小时前"，
     * 昨天"昨天 时:分"，今年内"月-日 时:分"，更早"年-月-日"。
     */
    public static String getSessionTime(long millis) {
        long now = System.currentTimeMillis();
        // A timestamp in the future gives a negative diff, which is below MINUTE, so it shows as
        // 刚刚.
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        // The same-day check sends a time from yesterday evening to the next branch: 23:30
        // yesterday seen at 01:00 today is only 1.5 hours back but becomes 昨天 23:30.
        if (diff < DAY && isSameDay(millis, now)) {
            return diff / HOUR + "小时前";
        }
        // now - DAY falls somewhere on yesterday's date, so any time on that calendar day matches,
        // even one more than 24 hours back.
        if (isSameDay(millis, now - DAY)) {
            return "昨天 " + format(millis, "HH:mm");
        }
        if (isSameYear(millis, now)) {
            return format(millis, "MM-dd HH:mm");
        }
        return format(millis, "yyyy-MM-dd");
    }

    /**
     * 聊天记录式的时间：time 和 now 同一天时"时:分"，前一天"昨天 时:分"，同一周内"星期x 时:分"，
     * 同一年"月月日日"，更早"年-月-日"。
     */
    public static String translateDate(long time, long now) {
        if (isSameDay(time, now)) {
            return format(time, "HH:mm");
        }
        if (isSameDay(time, now - DAY)) {
            return "昨天 " + format(time, "HH:mm");
        }
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(time);
        Calendar n = Calendar.getInstance();
        n.setTimeInMillis(now);
        // Weekday names are used only for earlier days of the same Sunday-started week: on a
        // Thursday (5), a Monday (2) three days back gives 星期一, while a Friday (6) six days back
        // is not below 5 and falls through to the date format.
        if (time < now && now - time < 7 * DAY && t.get(Calendar.DAY_OF_WEEK) < n.get(Calendar.DAY_OF_WEEK)) {
            String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            // DAY_OF_WEEK runs from 1 for Sunday to 7, hence the minus one into the array.
            return weeks[t.get(Calendar.DAY_OF_WEEK) - 1] + " " + format(time, "HH:mm");
        }
        if (isSameYear(time, now)) {
            return format(time, "MM月dd日");
        }
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 禁言时长的说法，参数是分钟：不到一小时"x分钟"，不到一天"x小时y分钟"，再长"x天y小时"。
     */
    public static String getBannedDes(int minutes) {
        // Zero or negative input is shown as 1分钟.
        if (minutes < 1) {
            minutes = 1;
        }
        if (minutes < 60) {
            return minutes + "分钟";
        }
        // Example 1500 minutes: days 1, hours (1500 % 1440) / 60 = 1, mins 0, giving 1天1小时; once
        // days is non-zero the leftover minutes are not shown. For 90: days 0, hours 1, mins 30,
        // giving 1小时30分钟.
        int days = minutes / (24 * 60);
        int hours = (minutes % (24 * 60)) / 60;
        int mins = minutes % 60;
        if (days == 0) {
            return mins == 0 ? hours + "小时" : hours + "小时" + mins + "分钟";
        }
        return hours == 0 ? days + "天" : days + "天" + hours + "小时";
    }

    /**
     * Two instants are the same day when both year and day-of-year match in the default time zone.
     */
    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }
}
