/*
 * Adds one flag, mSlide, toggled by setSlide; while it is false both touch hooks return false, so
 * the list neither intercepts nor consumes gestures and they pass to parent or child views.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose scrolling can be switched off (it then passes touches through).
 */
public class ExtRecycleView extends RecyclerView {
    private boolean mSlide = true;

    public ExtRecycleView(@NonNull Context context) {
        super(context);
    }

    public ExtRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlide(boolean slide) {
        mSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When mSlide is false the super call is skipped, so the list's scroll tracking never sees
        // the event.
        return mSlide && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mSlide && super.onTouchEvent(e);
    }
}
