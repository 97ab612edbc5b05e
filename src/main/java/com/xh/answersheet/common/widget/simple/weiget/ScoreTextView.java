/*
 * A TextView for scores that replaces its typeface with the script italic font from FontProvider
 * in every constructor, so any text set later is drawn in that font.
 */
package com.xh.answersheet.common.widget.simple.weiget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

public class ScoreTextView extends AppCompatTextView {
    public ScoreTextView(Context context) {
        super(context);
        initView();
    }

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //分数使用 Brush Script 斜体字体
        Typeface typeface = FontProvider.getTypeface(FontType.BRUSH_SCRIPT_MT_ITALIC);
        // This runs after the superclass constructor, so it replaces any typeface applied from XML
        // attributes.
        setTypeface(typeface);
    }
}
