package com.xh.microrecord.utils;

/**
 * Time stamps used to name the files and folders of a recording.
 */
public class DateUtils {

    private DateUtils() {
    }

    public static long getCurTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTimesTamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String randomFileName2(String fileFlag, String joinFlag) {
        return TimeUtil.randomFileName2(fileFlag, joinFlag);
    }
}
