/*
 * A base view that turns raw touch sequences into tap callbacks. A down event records the start
 * point, and each move adds the absolute x and y distance travelled since the previous event. An
 * up event counts as a tap only if a listener is set and both totals stayed under CLICK_OFFSET
 * pixels. Subclasses override onClick(x, y) to hit-test the tap and report the hit option through
 * the listener interface.
 */
package com.xh.choice.tea.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;

public class AnswerChartClickActionView extends View {

    private float mDownX;
    private float mDownY;

    private float mMoveXOffset;
    private float mMoveYOffset;

    private final int CLICK_OFFSET = 60;

    protected OnChartClickListener mListener;

    public interface OnChartClickListener {
        void onClick(int position, ChoiceDetailAnswerDataBean.OptionsBean optionsBean);
    }

    public AnswerChartClickActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Resets the totals so each gesture is measured on its own.
                mMoveXOffset = mMoveYOffset = 0;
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
        }
        // Returning true for every event, including down, keeps the view receiving the rest of the
        // gesture.
        return true;
    }

    public void move(MotionEvent event) {
        float moveX = event.getX() - mDownX;
        float moveY = event.getY() - mDownY;
        // This sums path length, not net displacement. Moving 40 px right and then 40 px back
        // gives 80, which is not under 60, so the tap is cancelled.
        mMoveXOffset += Math.abs(moveX);
        mMoveYOffset += Math.abs(moveY);
        // The reference point moves with each event, so the next delta covers only the new
        // segment.
        mDownX = event.getX();
        mDownY = event.getY();
    }

    protected boolean checkClick() {
        return mMoveXOffset < CLICK_OFFSET && mMoveYOffset < CLICK_OFFSET;
    }

    public void setOnChartClickListener(OnChartClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Empty by default, so taps do nothing unless a subclass overrides this.
     */
    protected void onClick(float clickX, float clickY) {
    }

}
