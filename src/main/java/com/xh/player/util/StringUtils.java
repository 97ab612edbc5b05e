package com.xh.player.util;

/**
 * String helpers of the player's action and stroke parsing.
 */
public final class StringUtils {

    /**
     * Receives each part of a split string with its position.
     */
    public interface SplitCallback {
        void onSplit(int index, String value);
    }

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Splits the text on every occurrence of the separator (taken literally, not as a regular
     * expression) and hands each part, empty ones included, to the callback in order:
     * "1_2__3" on "_" gives 1, 2, "", 3. Empty text gives no part.
     */
    public static void splitString(String text, String separator, SplitCallback callback) {
        if (isEmpty(text)) {
            return;
        }
        int index = 0;
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            callback.onSplit(index++, text.substring(start, end));
            // The search resumes after the whole separator, so a multi-character separator is
            // never matched overlapping itself.
            start = end + separator.length();
        }
        // The text after the last separator is always passed, so "1_" on "_" gives 1 and "".
        callback.onSplit(index, text.substring(start));
    }
}
