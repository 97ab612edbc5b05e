/*
 * Gives text fields an emoji filter, plus Android's LengthFilter when a maximum length is set.
 */
package com.xh.common.util;

import android.text.InputFilter;

/**
 * Input limits of text fields.
 */
public class InputFilterHelper {
    private static final InputFilterHelper INSTANCE = new InputFilterHelper();

    public static InputFilterHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Filters that keep emoji out and, when maxLength is above 0, cap the length.
     */
    public InputFilter[] editFilter(int maxLength) {
        // Returns null to accept the input unchanged, or a copy with the rejected characters left
        // out. kept stays null until the first rejected character and then holds everything that
        // came before it.
        InputFilter noEmoji = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int type = Character.getType(c);
                // Both halves of a surrogate pair are dropped, so every character outside the
                // Basic Multilingual Plane goes, along with OTHER_SYMBOL characters such as ©. For
                // example, "a😀b" comes back as "ab".
                boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
                if (emoji) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        };
        if (maxLength > 0) {
            // The emoji filter runs first, so the length cap counts only the characters that
            // survive it.
            return new InputFilter[]{noEmoji, new InputFilter.LengthFilter(maxLength)};
        }
        return new InputFilter[]{noEmoji};
    }
}
