/*
 * A base view that treats a touch gesture as a tap when the total finger travel stays small, then
 * passes the lift-off point to onClick. ACTION_DOWN records the start point and zeroes the travel
 * sums. Each ACTION_MOVE adds the absolute x and y steps. ACTION_UP tests the sums only when a
 * listener is set. Every event returns true, so the view keeps getting the rest of the gesture.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;

/**
 * 案例界面，选择题分析图点击事件
 */
public class AnswerChartClickActionView extends View {

    public AnswerChartClickActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final int CLICK_OFFSET = 60;
    private float mDownX;
    private float mDownY;
    private float mMoveXOffset;
    private float mMoveYOffset;
    protected OnChartClickListener mListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoveXOffset = 0;
                mMoveYOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                move(event);
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null && checkClick()) {
                    onClick(event.getX(), event.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void move(MotionEvent event) {
        // Travel is summed as absolute steps from the previous point. Moving 30 px right and then
        // 30 px back totals 60, which fails checkClick's strict < 60 test even though the finger
        // ends where it started.
        float rawX = event.getX()-mDownX;
        float rawY = event.getY()-mDownY;
        mMoveXOffset += Math.abs(rawX);
        mMoveYOffset += Math.abs(rawY);
        mDownX = event.getX();
        mDownY = event.getY();
    }

    /**
     * 在 move过程中，会有正负值存在，粗略的定义为点击，计算视觉上不会对用户点击产生影响
     */
    protected boolean checkClick() {
        return mMoveXOffset < CLICK_OFFSET && mMoveYOffset < CLICK_OFFSET;
    }

    public void setOnChartClickListener(OnChartClickListener listener) {
        this.mListener = listener;

    }

    /**
     * Empty hook that runs on a tap; subclasses do the hit testing and call the listener.
     */
    protected void onClick(float clickX, float clickY) {

    }

    public interface OnChartClickListener {
        void onClick(int position, ChoiceDetailAnswerDataBean.OptionsBean bean);
    }
}
