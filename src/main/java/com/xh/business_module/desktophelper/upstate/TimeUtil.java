package com.xh.business_module.desktophelper.upstate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of the self-study (open class) state views on the student desktop, such as
 * "12月03日(周三)18:30".
 */
public class TimeUtil {

    /**
     * Index 0 is Sunday to match Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday).
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * The time (ms) in the given SimpleDateFormat pattern; text that is not an ASCII letter, such as
     * the day of week put in by {@link #way(long)}, stays as it is.
     */
    public static String timeConvert(String pattern, long time) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe and must not
        // be shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * The day of week of the time (ms), "周一" to "周日".
     */
    public static String way(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Minus one turns DAY_OF_WEEK into an index; Wednesday is 4 and gives 周三.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
