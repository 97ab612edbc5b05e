/*
 * The state lives in isCheck alone. The click listener set in the constructor flips it, redraws
 * and reports the change, while setCheck redraws only when the value actually changes. onDraw fits
 * the box into the largest centred square of the view and scales the stroke, corner and hook to
 * that square's side. The two paints and the path are built once and reused on every draw.
 */
package com.xh.new_wenda.stu.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Check box drawn as a rounded square, filled and with a hook when checked. A tap toggles it and
 * tells the OnCheckChangeListener; setCheck changes it without telling.
 */
public class HookCheckBox extends View {

    private static final int CHECKED_COLOR = Color.parseColor("#58D4CC");
    private static final int UNCHECKED_COLOR = Color.parseColor("#BDBDBD");

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hookPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hookPath = new Path();
    /**
     * Starts false, so a new box draws unchecked.
     */
    private boolean isCheck;
    private OnCheckChangeListener onCheckChangeListener;

    public HookCheckBox(Context context) {
        this(context, null);
    }

    public HookCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HookCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hookPaint.setColor(Color.WHITE);
        hookPaint.setStyle(Paint.Style.STROKE);
        hookPaint.setStrokeCap(Paint.Cap.ROUND);
        hookPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
        // This is the view's own click listener, so an outside call to setOnClickListener would
        // replace it and tapping would no longer toggle.
        setOnClickListener(v -> {
            isCheck = !isCheck;
            invalidate();
            if (onCheckChangeListener != null) {
                onCheckChangeListener.onCheckChange(isCheck);
            }
        });
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        // An unchanged value causes no redraw, and setCheck never calls the listener, so setting
        // the state from code doesn't fire onCheckChange.
        if (isCheck != check) {
            isCheck = check;
            invalidate();
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the square: e.g. a 60 by 40 view gives size 40, left 10, top 0, stroke 40/12 ≈
        // 3.33 and radius 8.
        float size = Math.min(getWidth(), getHeight());
        // Before layout the view has zero size, and nothing is drawn.
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // The stroke never drops below 2: at size 18, 18/12 is 1.5, so 2 is used.
        float stroke = Math.max(2f, size / 12f);
        float radius = size / 5f;
        if (isCheck) {
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(CHECKED_COLOR);
            canvas.drawRoundRect(left, top, left + size, top + size, radius, radius, boxPaint);
            hookPaint.setStrokeWidth(stroke);
            hookPath.reset();
            // The hook points are fractions of the side: from (0.25, 0.52) down to (0.44, 0.7),
            // then up to (0.76, 0.32).
            hookPath.moveTo(left + size * 0.25f, top + size * 0.52f);
            hookPath.lineTo(left + size * 0.44f, top + size * 0.7f);
            hookPath.lineTo(left + size * 0.76f, top + size * 0.32f);
            canvas.drawPath(hookPath, hookPaint);
        } else {
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(stroke);
            boxPaint.setColor(UNCHECKED_COLOR);
            // The outline is inset by half the stroke, because the stroke is centred on the
            // rectangle's edge and would otherwise spill outside the square; e.g. a stroke of 4
            // insets 2 on each side.
            float half = stroke / 2f;
            canvas.drawRoundRect(left + half, top + half, left + size - half, top + size - half, radius, radius, boxPaint);
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChange(boolean isCheck);
    }
}
