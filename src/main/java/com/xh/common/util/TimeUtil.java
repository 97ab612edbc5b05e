/*
 * Turns second or millisecond counts and dates into display text. Durations are split by integer
 * division into hours, minutes and seconds, and millisecond inputs are truncated to whole seconds
 * first. Date patterns use the China locale and the device's default time zone.
 */
package com.xh.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations and dates as display text.
 */
public class TimeUtil {

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour up. */
    public static String getGapTime(long millis) {
        // Negative input counts as zero; for example, 3,725,400 ms gives 3725 s and "01:02:05".
        return second2Time((int) (Math.max(0, millis) / 1000));
    }

    public static String getGapTime(int millis) {
        return getGapTime((long) millis);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour up. */
    public static String second2Time(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            // Hours do not wrap at 24: 90000 s gives "25:00:00".
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /** Seconds as "x分y秒", or "y秒" under a minute. */
    public static String getMinuteOrSecondTime(long seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        long second = seconds % 60;
        // For example, 120 gives "2分" and 125 gives "2分5秒"; any value below 60, negatives
        // included, takes the plain branch above.
        return second == 0 ? (seconds / 60) + "分" : (seconds / 60) + "分" + second + "秒";
    }

    /** Seconds as "x小时y分z秒", leaving out the leading zero parts. */
    public static String getFormatTimeLength(long seconds) {
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        // Minutes show whenever hours do, even as zero: 3605 gives "1小时0分5秒", 65 gives "1分5秒" and
        // 5 gives "5秒".
        if (hour > 0 || minute > 0) {
            sb.append(minute).append("分");
        }
        sb.append(second).append("秒");
        return sb.toString();
    }

    public static String getFormatTimeLength(int seconds) {
        return getFormatTimeLength((long) seconds);
    }

    /** Milliseconds as "x分y秒" (rounded down to the second). */
    public static String getFormatTimeLength2(long millis) {
        // Uses the hour, minute and second layout above, so 3,661,999 ms gives "1小时1分1秒".
        return getFormatTimeLength(millis / 1000);
    }

    public static String getYear2MinuteHengFromDate(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    public static String getMonth2MinuteFromDate(long time) {
        return format("MM月dd日 HH:mm", new Date(time));
    }

    public static String getYearMonth2MinuteFromDate(long time) {
        return format("yyyy年MM月dd日 HH:mm", new Date(time));
    }

    public static String getHourFromDate2(Date date) {
        return format("HH:mm", date);
    }

    private static String format(String pattern, Date date) {
        // A new formatter on each call means no formatter is shared across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
