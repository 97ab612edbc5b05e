/*
 * Thin delegates to TextUtils: isEmpty is true for null or length 0, and equals treats two nulls
 * as equal.
 */
package frame.utils;

import android.text.TextUtils;

public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
