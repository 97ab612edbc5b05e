/*
 * RelativeLayout that passes every touch event to an optional gesture detector before normal
 * dispatch, so a listener can watch gestures without taking touches away from children. The
 * detector is rebuilt on each setGestureListener call and dropped by passing null or by calling
 * clearGestureListener. ISimpleGestureListener is a no-op base whose callbacks do nothing or
 * return false.
 */
package com.xh.simple.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

/**
 * 可以处理手势的RelaiveLayout
 * <br>
 */
public class GestureRelativeLayout extends RelativeLayout {
    /**
     * 手势探测工具
     */
    private GestureDetectorCompat mGestureDetector;


    /**
     * 最小的划动速度
     */
    public static final float SPEED_MIN = TextViewAdaptationUtil.dpSpToPxForcePrecision(60);
    /**
     * Like SPEED_MIN, this is converted from dp to px once, when the class loads. Neither constant
     * is read inside this class.
     */
    public static final float MIN_MOVE_INSTANCE = TextViewAdaptationUtil.dpSpToPxForcePrecision(100);


    /**
     * 构造函数
     */
    public GestureRelativeLayout(Context context) {
        super(context);
    }

    /**
     * 构造函数
     */
    public GestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     */
    public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a new GestureDetectorCompat on the view's context, so state from the
     * previous listener's gesture is not kept. Passing null has the same effect as
     * clearGestureListener.
     */
    public void setGestureListener(ISimpleGestureListener listener) {
        if (listener == null){
            mGestureDetector = null;
        }else {
           
            this.mGestureDetector = new GestureDetectorCompat(getContext(), listener);
        }
    }

    public void clearGestureListener(){
        this.mGestureDetector = null;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        try {
            if (mGestureDetector != null) {
                // The detector's result is ignored, so a detected gesture never stops the event
                // from reaching children or this view's own handling.
                mGestureDetector.onTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when dispatch threw; the event is then reported as not handled.
        return false;

    };


    /**
     * Every callback is a no-op, and each boolean callback returns false.
     */
    public static class ISimpleGestureListener implements GestureDetector.OnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };




}
