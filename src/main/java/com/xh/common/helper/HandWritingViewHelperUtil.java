package com.xh.common.helper;

import android.text.TextUtils;

import com.pelnotor.xh_handwriting.HandWritingViewHelper;

import java.util.Map;

/**
 * Stroke-text helpers. A stroke text starts with "width,height" (optionally two more numbers) and
 * "&" before its strokes.
 */
public class HandWritingViewHelperUtil {
    private static final String HEAD_END = "&";

    /** The size head of the strokes ("width", "height", "stroke_width"), as HandWritingViewHelper reads it. */
    public static Map<String, Integer> getWidthAndHeight(String strokes) {
        return HandWritingViewHelper.getWidthAndHeight(strokes);
    }

    /** The stroke texts joined into one. */
    public static String mergeStrokes(String[] strokes) {
        return HandWritingViewHelper.mergeStrokes(strokes);
    }

    /** The strokes with their size head set to width and height. */
    public static String replaceWidthAndHeight(String strokes, int width, int height) {
        // Empty text, or text with no "&" head, is returned unchanged.
        if (TextUtils.isEmpty(strokes)) {
            return strokes;
        }
        int index = strokes.indexOf(HEAD_END);
        if (index == -1) {
            return strokes;
        }
        // Only the first two head numbers are replaced, and any further ones are kept in order.
        // For example, "800,600,3&..." set to 400 by 300 gives "400,300,3&...".
        String[] head = strokes.substring(0, index).split(",");
        StringBuilder sb = new StringBuilder().append(width).append(',').append(height);
        for (int i = 2; i < head.length; i++) {
            sb.append(',').append(head[i]);
        }
        return sb.append(strokes.substring(index)).toString();
    }
}
