/*
 * Draws plain String text so that every wrapped line except the last is stretched to the view's
 * width by spacing its characters evenly. Any other CharSequence falls back to normal TextView
 * drawing. onDraw walks the lines of the TextView's Layout and passes each one to drawScaledText,
 * which places the characters one at a time with an equal extra gap between them. The paint's
 * color is kept equal to the text color, because all drawing here goes straight through
 * getPaint().
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Sends the color resolved from the XML attributes back through the override below, so the
        // paint gets it at construction.
        setTextColor(getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // onDraw skips super.onDraw for String text and draws with getPaint() directly, so the
        // paint must carry the text color itself.
        getPaint().setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        CharSequence text = getText();

        // The cast below needs a String; spanned or other text gets the standard drawing instead.
        if (!(text instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String content = (String) text;
        Layout layout = getLayout();

        for (int i = 0; i < layout.getLineCount(); i++) {
            // Layout baselines are relative to the top of the layout, so the top padding is added
            // to get view coordinates.
            int lineBaseLine = layout.getLineBaseline(i) + getPaddingTop();
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            // Text that fits on one line is also stretched to the full width. With several lines,
            // the last line is drawn at natural spacing from the left padding.
            if (layout.getLineCount() == 1) {
                // 单行
                float lineWidth = StaticLayout.getDesiredWidth(content, lineStart, lineEnd, getPaint());
                drawScaledText(canvas, content.substring(lineStart, lineEnd), lineBaseLine, lineWidth);

            } else if (i == layout.getLineCount() - 1) {
                // 最后一行
                canvas.drawText(content.substring(lineStart), getPaddingLeft(), lineBaseLine, getPaint());

            } else {
                float lineWidth = StaticLayout.getDesiredWidth(content, lineStart, lineEnd, getPaint());
                drawScaledText(canvas, content.substring(lineStart, lineEnd), lineBaseLine, lineWidth);
            }
        }
    }

    /**
     * 实现字符串等距排列
     */
    private void drawScaledText(Canvas canvas, String line, float y, float lineWidth) {

        // An empty line draws nothing.
        if (line.length() < 1)
            return;
        float x = getPaddingLeft();

        // A line that ends a paragraph with '\n', or that holds a single char, is drawn
        // unstretched from the left padding.
        boolean endWithEnter = (((line.charAt(line.length() - 1) == '\n') ? true : false));
        if (endWithEnter || line.length() - 1==0) {
            canvas.drawText(line, x, y, getPaint());

        } else {

            // Spreads the spare width evenly over the gaps between characters. Example: width 400,
            // text 300 and padding 10+10 give (400-300-20)/(5-1) = 20 px per gap for a 5-character
            // line.
            float gapWidth = (getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / (line.length() - 1);

            // Steps by code point, so a surrogate pair is measured and drawn as one piece.
            for (int i = 0; i < line.length(); ) {

                int cpLen = Character.charCount(line.codePointAt(i));
                String ch = line.substring(i, i + cpLen);
                float cw = StaticLayout.getDesiredWidth(ch, getPaint());
                canvas.drawText(ch, x, y, getPaint());
                // Continuing the example above with five 60 px characters and a 20 px gap, x runs
                // 10, 90, 170, 250, 330, so the last glyph ends at 390, which is the width minus
                // the right padding.
                x += cw + gapWidth;
                i += cpLen;
            }
        }
    }
}
