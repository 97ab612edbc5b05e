package com.xh.comm.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.xh.common.util.Utils;

/**
 * Text with an icon in front (such as the "in class" mark before a classroom name).
 */
public class VerticalImageSpanUtils {

    /** The icon resId takes the place of the first character of content (a space). */
    public static SpannableString setUpClassSpannableImage(CharSequence content, int resId) {
        SpannableString spannable = new SpannableString(content);
        // An empty text has no character 0, so setting a span over 0..1 would be out of range.
        if (content.length() == 0) {
            return spannable;
        }
        Drawable drawable = Utils.getContext().getResources().getDrawable(resId, null);
        // VerticalImageSpan reads these bounds for its width and height, so they must start at
        // 0,0.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Only character 0 is covered, and the icon is drawn in its place.
        spannable.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
