/*
 * Frame layout whose width animates between the measured widths of two strings, while its first
 * child, a TextView, stays laid out at the width of the shown text. setText measures both strings
 * with the child's paint and reapplies the stored progress, so a text change mid-animation keeps
 * the same fraction. setTargetValue stores the progress and writes the interpolated width into the
 * layout params.
 */
package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KeepTextView extends FrameLayout {

    /**
     * logTag
     */
    private static final String TAG = "KeepSizeView";

    private int childWidth;
    private int childHeight;
    private int targetWidth;
    /**
     * Last progress passed to setTargetValue, starting at 0, and reused whenever the text changes.
     */
    private float targetValue;


    public KeepTextView(Context context) {
        super(context);
        init(context, null);
    }

    public KeepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeepTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        childHeight = h;
    }

    public void setText(String text, String targetText){
        if (getChildCount() > 0){
            View childView = getChildAt(0);
            if (childView instanceof TextView){
                TextView textView = (TextView) childView;
                textView.setText(text);
                // Both widths come from the text paint alone, so the TextView's padding is not
                // included.
                childWidth = (int) textView.getPaint().measureText(text);
                targetWidth = (int) textView.getPaint().measureText(targetText);
                // At progress 0 this resizes the frame straight to the new text's width.
                setTargetValue(targetValue);
            }
        }
    }

    public void setTargetValue(float targetValue){
        this.targetValue = targetValue;
        // For example, text widths 60 and 140 at progress 0.5 give 60 + 80 * 0.5 = 100.
        int targetWidth = (int) (childWidth + (this.targetWidth - childWidth) * targetValue);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null){
            layoutParams.width = targetWidth;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0){
            View childView = getChildAt(0);
            // The child keeps the current text's width rather than the frame's animated width, so
            // its size does not change while the frame animates.
            childView.layout(0, 0, childWidth, childHeight);
        }
    }
}
