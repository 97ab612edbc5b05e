/*
 * Frame layout that animates its own width between two values while keeping its first child at a
 * fixed size. The caller sets the start and end widths with setSize, then passes a progress value
 * to setTargetValue, which writes the blended width into the layout params. The child is laid out
 * at the start width and this view's height, so the frame changes size around it without resizing
 * it.
 */
package com.xh.hoverbtnstu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class KeepImageView extends FrameLayout {

    /**
     * log
     */
    private static final String TAG = "KeepImageView";

    private int childWidth;
    private int childHeight;
    private int targetWidth;

    public KeepImageView(Context context) {
        super(context);
        init(context, null);
    }


    public KeepImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeepImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The child height follows this view's own height on every size change.
        childHeight = h;
    }

    public void setSize(int with, int targetWidth){
        childWidth = with;
        this.targetWidth = targetWidth;
    }

    public void setTargetValue(float targetValue){
        // Linear blend: start 100, target 200 and value 0.25 give 100 + 100 * 0.25 = 125, and the
        // cast truncates toward zero.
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
            // Runs after super, so this placement at the start width replaces the frame's own
            // placement of the child.
            childView.layout(0, 0, childWidth, childHeight);
        }
    }
}
