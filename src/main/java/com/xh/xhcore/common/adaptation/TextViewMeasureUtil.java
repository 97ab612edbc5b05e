/*
 * Measures text as a given TextView would draw it, using the view's own paint, so results follow
 * its current text size and typeface: the font's line height, single-line width, and wrapped
 * height.
 */
package com.xh.xhcore.common.adaptation;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class TextViewMeasureUtil {
    /**
     * Height of one line of the view's font (descent minus ascent).
     */
    public static float getFontHeight(TextView textView) {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float getWidthMethod1(TextView textView, String text) {
        // Width of the text on one line with no wrapping; null counts as empty and gives 0.
        return textView.getPaint().measureText(text == null ? "" : text);
    }

    /**
     * Height the text takes when laid out in the view's text width.
     */
    public static int getTextViewHeight(TextView textView, String text) {
        // Before the view has been laid out, getWidth() is 0, so the wrap width is clamped to 0
        // rather than going negative.
        int width = Math.max(0, textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight());
        String content = text == null ? "" : text;
        StaticLayout layout = StaticLayout.Builder.obtain(content, 0, content.length(), textView.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
        // The layout height covers only the text lines, so the view's vertical padding is added
        // back.
        return layout.getHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
    }
}
