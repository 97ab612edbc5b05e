/*
 * Draws the arrows as the left and right compound drawables and turns taps on them into listener
 * calls. showArray sets mShowArray and the drawables together. On ACTION_UP, onTouchEvent compares
 * the touch x with the total left and right padding, which includes the drawables, and sends it to
 * onLeftArrayClick or onRightArrayClick; other touches go to the normal text view handling.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A page indicator text ("2/5") with an optional arrow on each side; tapping an arrow tells the
 * listener.
 */
public class IndicatorTextView extends AppCompatTextView {

    public interface OnArrayClickListener {
        void onLeftArrayClick();

        void onRightArrayClick();
    }

    private OnArrayClickListener mListener;
    private boolean mShowArray;

    public IndicatorTextView(Context context) {
        super(context);
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnArrayClickListener(OnArrayClickListener listener) {
        mListener = listener;
    }

    /** Shows the arrows (drawables leftRes and rightRes) or hides them. */
    public void showArray(boolean show, int leftRes, int rightRes) {
        mShowArray = show;
        if (show) {
            // A resource id of 0 leaves that side without an arrow drawable.
            Drawable left = leftRes != 0 ? getResources().getDrawable(leftRes, null) : null;
            Drawable right = rightRes != 0 ? getResources().getDrawable(rightRes, null) : null;
            setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mShowArray && mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // getTotalPaddingLeft covers the padding, the left drawable and its gap, so with
            // padding 8 and a 40 px arrow any release at x below 48 counts as a left tap.
            if (event.getX() < getTotalPaddingLeft()) {
                mListener.onLeftArrayClick();
                return true;
            }
            if (event.getX() > getWidth() - getTotalPaddingRight()) {
                mListener.onRightArrayClick();
                return true;
            }
        }
        // Returning true while arrows are shown keeps the view receiving the gesture even if it is
        // not clickable; otherwise the ACTION_DOWN would be refused and the ACTION_UP checked
        // above would never arrive.
        return super.onTouchEvent(event) || (mShowArray && mListener != null);
    }
}
