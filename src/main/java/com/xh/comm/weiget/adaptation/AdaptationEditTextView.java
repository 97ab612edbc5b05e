/*
 * Scales text sizes and paddings set on this edit text through TextViewAdaptationUtil, so values
 * given for a base device are converted before the framework applies them.
 */
package com.xh.comm.weiget.adaptation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

/**
 * Edit text whose sizes set in code are base-device sizes, scaled like AdaptationTextView.
 */
public class AdaptationEditTextView extends AppCompatEditText {
    public AdaptationEditTextView(Context context) {
        super(context);
    }

    public AdaptationEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptationEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The util converts the size from the given unit to pixels, and it is applied as px so the
        // framework does not convert it a second time.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextViewAdaptationUtil.transformTextSizeToPx(unit, size));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Each side is mapped on its own through the util before reaching the framework.
        super.setPadding(TextViewAdaptationUtil.getPadding(left), TextViewAdaptationUtil.getPadding(top),
                TextViewAdaptationUtil.getPadding(right), TextViewAdaptationUtil.getPadding(bottom));
    }
}
