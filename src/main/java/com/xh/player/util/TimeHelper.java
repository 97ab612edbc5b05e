/*
 * Formats a millisecond count as zero-padded minutes and seconds.
 */
package com.xh.player.util;

public class TimeHelper {

    public static String second2Time(int time) {
        StringBuilder builder = new StringBuilder("");
        // Anything under one second, negatives included, shows "00:00".
        if (time < 1000) {
            return "00:00";
        } else {
            // Minutes are not wrapped into hours: 75000 gives "01:15", 3600000 gives "60:00".
            time = time / 1000;
            int seconds = time % 60;
            int minutes = time / 60;
            if (minutes < 10) {
                builder.append("0").append(minutes);
            } else {
                builder.append(minutes);
            }
            builder.append(":");
            if (seconds < 10) {
                builder.append("0").append(seconds);
            } else {
                builder.append(seconds);
            }
            return builder.toString();
        }
    }

}
