package com.zalnerex.service.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers of the screen-time control: control times come from the server as China time
 * (GMT+8) and are compared as times of day in the device's zone.
 */
public class DateUtil {

    /**
     * "GMT+8" has no daylight saving, so its offset is always eight hours.
     */
    private static final TimeZone ZONE_8 = TimeZone.getTimeZone("GMT+8");
    private static final long DAY = 86400000L;

    public static String timeMillisToString(long timeMillis, String pattern) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. It formats in the
        // device's zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A device-zone instant shifted so that it reads the same wall time in GMT+8. */
    public static long transTimeZoneTo8(long timeMillis) {
        // Example: on a GMT+0 device, 12:00 UTC becomes 04:00 UTC, which reads 12:00 in GMT+8.
        // Offsets are taken at the input instant.
        return timeMillis + TimeZone.getDefault().getOffset(timeMillis) - ZONE_8.getOffset(timeMillis);
    }

    /** The reverse of transTimeZoneTo8. */
    public static long transTimeZoneFrom8(long timeMillis) {
        return timeMillis - TimeZone.getDefault().getOffset(timeMillis) + ZONE_8.getOffset(timeMillis);
    }

    /** The instant with the same time of day (device zone) as timeMillis, today. */
    public static long transTodayMillis(long timeMillis) {
        return transTodayMillis(timeMillis, TimeZone.getDefault(), 0);
    }

    /** The instant with the same time of day (in the zone) as timeMillis, dayOffset days from today. */
    public static long transTodayMillis(long timeMillis, TimeZone zone, int dayOffset) {
        Calendar source = Calendar.getInstance(zone);
        source.setTimeInMillis(timeMillis);
        // Starts from now in the zone, so only the date comes from today. The time of day is
        // copied from the source.
        Calendar today = Calendar.getInstance(zone);
        today.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, source.get(Calendar.SECOND));
        today.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND));
        // Added after the time is set. -1 gives the same time yesterday, and month and year ends
        // roll over.
        today.add(Calendar.DAY_OF_MONTH, dayOffset);
        return today.getTimeInMillis();
    }

    /** Midnight (device zone) of the day of timeMillis. */
    public static long getDayStart(long timeMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The last millisecond (device zone) of the day of timeMillis. */
    public static long getDayEnd(long timeMillis) {
        // An inclusive end: the start plus 86,399,999 ms.
        return getDayStart(timeMillis) + DAY - 1;
    }
}
