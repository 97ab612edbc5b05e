package com.xh.audioanswer.comm.util;

import java.util.Locale;

public class AudioUtil {

    /**
     * An audio length in milliseconds as "mm:ss" (callers pass seconds * 1000), e.g. 75000 gives
     * "01:15"; an hour and more goes on counting minutes.
     */
    public static String second2Time(long millis) {
        // A negative length shows as "00:00". Integer division drops the part below a second, so
        // 1999 gives "00:01".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
