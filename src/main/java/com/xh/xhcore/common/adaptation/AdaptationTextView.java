/*
 * Routes text size, padding and added line spacing set in code through TextViewAdaptationUtil, so
 * each is multiplied by the adaptation ratio before the normal TextView applies it.
 */
package com.xh.xhcore.common.adaptation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose sizes set in code are base-device sizes, scaled by
 * {@link TextViewAdaptationUtil}.
 */
public class AdaptationTextView extends AppCompatTextView {
    public AdaptationTextView(Context context) {
        super(context);
    }

    public AdaptationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The size is already in px, so it is passed on as COMPLEX_UNIT_PX; for example
        // setTextSize(SP, 16) with ratio 1.5 sets 24 px.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextViewAdaptationUtil.transformTextSizeToPx(unit, size));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(TextViewAdaptationUtil.getPadding(left), TextViewAdaptationUtil.getPadding(top),
                TextViewAdaptationUtil.getPadding(right), TextViewAdaptationUtil.getPadding(bottom));
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Only the added spacing is scaled; the multiplier is relative to the font size and is
        // passed through unchanged.
        super.setLineSpacing(TextViewAdaptationUtil.getLineSpacingAdd(add), mult);
    }
}
