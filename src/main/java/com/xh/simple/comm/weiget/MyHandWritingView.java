/*
 * HandWritingView that can switch its own touch handling off. While mTouchEnable is false,
 * onTouchEvent returns false without calling the superclass, so the handwriting view sees no
 * touches and the event stays available to its parents.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.HandWritingView;

public class MyHandWritingView extends HandWritingView {
    public MyHandWritingView(Context context) {
        super(context);
    }

    public MyHandWritingView(Context context, int countX, int countY) {
        super(context, countX, countY);
    }

    public MyHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHandWritingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Starts true, so touches reach the handwriting view until setTouchEnable(false) is called.
     */
    private boolean mTouchEnable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchEnable){
            return super.onTouchEvent(event);
        }else {
            return false;
        }
    }

    public void setTouchEnable(boolean touchEnable) {
        mTouchEnable = touchEnable;
    }

}
