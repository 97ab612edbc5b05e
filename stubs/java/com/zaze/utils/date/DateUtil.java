// Stand-in for the zaze utils library (com.zaze.utils, not on Maven Central): the members this app
// calls.
package com.zaze.utils.date;

import java.util.Calendar;

/** Day bounds in the device's time zone. */
public final class DateUtil {

    private DateUtil() {
    }

    /** 00:00:00.000 of the day that holds timeMillis. */
    public static long getDayStart(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 23:59:59.999 of the day that holds timeMillis. */
    public static long getDayEnd(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(timeMillis));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
