/*
 * FlexboxLayout that reports each finished measure pass to at most one listener. It hands the
 * listener this view after the superclass has computed its size, so the measured width and height
 * can be read in the callback.
 */
package com.xh.pdf.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

public class FlexBoxLayout extends FlexboxLayout {

    private MeasureChangeListener measureChangeListener;

    public FlexBoxLayout(Context context) {
        super(context);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureChangeListener != null) {
            measureChangeListener.onMeasure(this);
        }
    }

    /**
     * Replaces any previous listener; passing null stops the notifications.
     */
    public void setMeasureChangeListener(MeasureChangeListener measureChangeListener) {
        this.measureChangeListener = measureChangeListener;
    }

    public interface MeasureChangeListener {
        void onMeasure(FlexBoxLayout view);
    }
}
