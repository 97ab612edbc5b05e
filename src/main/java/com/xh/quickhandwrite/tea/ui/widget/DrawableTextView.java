package com.xh.quickhandwrite.tea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text button of the quick-write lists ("set as star", "recommend", "conversation"); its
 * compound drawable and text colour follow the selected and enabled states.
 */
public class DrawableTextView extends AppCompatTextView {
    /**
     * The constructors only pass through to AppCompatTextView. All three are kept so the view can
     * be built in code and inflated from XML, with or without a style attribute.
     */
    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
