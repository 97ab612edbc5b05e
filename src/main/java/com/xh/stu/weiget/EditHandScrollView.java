/*
 * Wraps the handwriting scroll view with a switch that can stop it from intercepting touches.
 * While the switch is on, gestures are left to its child views instead of being taken over for
 * scrolling.
 */
package com.xh.stu.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.HandScrollView;

public class EditHandScrollView extends HandScrollView {

    private boolean mInterceptTouch;

    public EditHandScrollView(Context context) {
        super(context);
    }

    public EditHandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditHandScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        mInterceptTouch = interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A true flag makes this view return false, so child views keep the whole gesture;
        // otherwise the parent's normal intercept logic decides.
        if (mInterceptTouch) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
