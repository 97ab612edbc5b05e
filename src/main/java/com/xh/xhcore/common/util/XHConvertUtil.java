/*
 * Formats a byte count with three decimals in B, KB, MB or GB, choosing the unit by powers of 1024
 * and using the default locale's decimal mark.
 */
package com.xh.xhcore.common.util;

import java.util.Locale;

public class XHConvertUtil {
    /**
     * Bytes as text in the best unit, e.g. "1.500MB".
     */
    public static String byte2FitMemorySize(long byteNum) {
        // Negative counts return a message string instead of a size.
        if (byteNum < 0) {
            return "shouldn't be less than zero!";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.3fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.3fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            // E.g. 2048 bytes is at least 1024 but below 1048576, so it becomes 2048 / 1024 = 2.0,
            // shown as "2.000KB".
            return String.format(Locale.getDefault(), "%.3fMB", (double) byteNum / 1048576);
        }
        return String.format(Locale.getDefault(), "%.3fGB", (double) byteNum / 1073741824);
    }
}
