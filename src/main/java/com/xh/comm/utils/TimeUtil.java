package com.xh.comm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as display text, for course and task lists.
 */
public class TimeUtil {

    /** "MM月dd日". */
    public static String getMonth2Day1FromDate(Date date) {
        // A new SimpleDateFormat is made on every call because SimpleDateFormat is not
        // thread-safe.
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String convertTimeToStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** Seconds as "x小时y分z秒". */
    public static String getFormatTimeLength(long seconds) {
        return com.xh.common.util.TimeUtil.getFormatTimeLength(seconds);
    }

    /** Milliseconds of a recording as "mm:ss". */
    public String getFormatTimeForRecordDuration(int millis) {
        // Division truncates partial seconds, so 90500 ms gives "01:30". Negative input shows as
        // "00:00".
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
