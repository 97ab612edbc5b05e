/*
 * Provides an image button that clicks on a short tap and, on a long press, grows to 1.3x and can
 * be dragged up and down inside its parent until release. A GestureDetector sees each event first
 * and sets inLongPressing when a long press fires. onTouchEvent reads that flag to choose between
 * dragging on move and clicking or shrinking back on release. Dragging changes the top margin,
 * clamped to the parent's height, and the view stays selected for the whole touch.
 */
package com.xh.business_module.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.xh.business_module.R;
import com.xh.common.util.OneDrawableUnits;

public class ResponseBtnView extends AppCompatImageView {


    /**
     * Scale reached during a long press; animateSelf goes from 1 to this value and back.
     */
    private static final float SCALE_MULTI = 1.3F;
    private boolean inLongPressing;
    private float lastY,maxOffsetY;

    private final GestureDetector mGestureDetector;

    public ResponseBtnView(Context context) {
        this(context, null);
    }

    public ResponseBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_bg_response_btn));
        // Built once per view; onLongPress fires after the platform long-press timeout while the
        // finger stays down.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // The guard keeps the grow animation from running again inside the same gesture.
                if (!inLongPressing) {
                    inLongPressing = true;
                    animateSelf(true);
                }
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves while dragging,
                // which would skew view-relative Y.
                lastY = event.getRawY();
                setSelected(true);
                maxOffsetY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (inLongPressing) {
                    // Delta since the previous move event; e.g. rawY going from 500 to 512 moves
                    // the view down 12px.
                    float offset = event.getRawY() - lastY;
                    lastY = event.getRawY();
                    maxOffsetY = Math.max(Math.abs(offset), maxOffsetY);
                    marginOffset(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                if (inLongPressing) {
                    inLongPressing = false;
                    animateSelf(false);
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A click is performed only on release when no long press happened during the gesture.
                    performClick();
                }
                break;
        }
        // Always consuming keeps the move and up events coming to this view for the whole gesture.
        return true;
    }


    private void marginOffset(float offset) {
        // Needs a parent whose layout params are MarginLayoutParams for the cast to succeed.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The int cast truncates fractional deltas toward zero.
        lp.topMargin = (int) (lp.topMargin + offset);

        int parentHeight = 0;
        if (getParent() != null) {
            parentHeight = ((View) getParent()).getHeight();
        }

        // Clamps to the range from 0 to parentHeight - height; e.g. parent 1000, view 120: a
        // topMargin of 950 becomes 880.
        if (lp.topMargin < 0){
            lp.topMargin = 0;
        }else if (lp.topMargin > parentHeight - getHeight()){
            lp.topMargin = (parentHeight - getHeight());
        }
        requestLayout();
    }

    /**
     * Scales both axes together over 200ms, always from a fixed start value: 1 when growing,
     * SCALE_MULTI when shrinking.
     */
    private void animateSelf(boolean scaleBig) {
        float from = scaleBig ? 1f : SCALE_MULTI;
        float to = scaleBig ? SCALE_MULTI : 1f;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "scaleX", from, to),
                ObjectAnimator.ofFloat(this, "scaleY", from, to)
        );
        animatorSet.setDuration(200);
        animatorSet.start();
    }
}
