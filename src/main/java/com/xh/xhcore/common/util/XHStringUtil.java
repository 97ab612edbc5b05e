/*
 * True for null or zero-length text; text made only of spaces is not empty.
 */
package com.xh.xhcore.common.util;

public class XHStringUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
