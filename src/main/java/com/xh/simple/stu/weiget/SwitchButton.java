/*
 * Draws a pill-shaped on/off switch and leaves every change of state to its owner. The view
 * registers itself as its own click listener, so a tap only reports the opposite of the current
 * state to OnClickCheckedListener; mChecked changes, and the switch redraws, only when setChecked
 * is given a different value.
 */
package com.xh.simple.stu.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch (sort the answer list by likes). A tap does not flip it by itself: it asks the
 * listener with the wanted state, and the listener sets the state with setChecked once the change
 * is made.
 */
public class SwitchButton extends View implements View.OnClickListener {

    private static final int COLOR_TRACK_ON = Color.parseColor("#FF4A90E2");
    private static final int COLOR_TRACK_OFF = Color.parseColor("#FFD8D8D8");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnClickCheckedListener mOnClickCheckedListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    public void setOnClickCheckedListener(OnClickCheckedListener listener) {
        mOnClickCheckedListener = listener;
    }

    public void setChecked(boolean checked) {
        // Skipping an equal value avoids a needless redraw when the owner confirms a state that is
        // already shown.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void onClick(View v) {
        if (mOnClickCheckedListener != null) {
            // With no listener set, a tap does nothing at all.
            mOnClickCheckedListener.onClickChanged(!mChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 by 28 dp scaled by density, e.g. density 2 gives 104 by 56 px;
        // resolveSize keeps this within what the parent allows.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The track's corner radius is half the height, which makes both ends round; the knob uses
        // the same value as its centre offset.
        float radius = height / 2f;
        mRect.set(0, 0, width, height);
        mPaint.setColor(mChecked ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // Example at 104 by 56 px: radius is 28, so the knob centre sits at x 28 when off and at
        // 76 when on, and the knob radius is 22.4.
        float cx = mChecked ? width - radius : radius;
        canvas.drawCircle(cx, radius, radius * 0.8f, mPaint);
    }

    public interface OnClickCheckedListener {
        void onClickChanged(boolean isChecked);
    }
}
