/*
 * Caps the measured height by rewriting the height spec in onMeasure whenever mMaxHeight is
 * positive, and blocks scrolling through mSlide in the same way as a plain switch. setMaxHeight
 * stores the cap in pixels and requests a new layout; a value of 0 or less removes the cap.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that grows with its items up to a maximum height, and whose scrolling can be
 * switched off.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private int mMaxHeight;
    private boolean mSlide = true;

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    public void setSlide(boolean slide) {
        mSlide = slide;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            // AT_MOST lets the list size to its content but no taller: with a 600 px cap, 3 rows
            // of 100 px give 300 px and 10 rows give 600 px. The parent's own height spec is
            // discarded, so the cap replaces any limit or exact height the parent passed.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With mSlide false the list takes part in no drag or scroll gesture.
        return mSlide && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mSlide && super.onTouchEvent(e);
    }
}
