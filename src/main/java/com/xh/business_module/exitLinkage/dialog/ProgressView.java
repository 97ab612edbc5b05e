/*
 * Draws a horizontal pill-shaped progress bar. It paints a full-width grey rounded rectangle and
 * then a coloured rounded rectangle whose width is current / total of the measured width.
 * setProgress stores the new value and calls postInvalidate, so it can be called from any thread,
 * and onDraw recomputes the fraction on each frame. The paints are created in init, which the
 * two-argument constructor used for XML inflation calls.
 */
package com.xh.business_module.exitLinkage.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.xh.business_module.R;

public class ProgressView extends View {

    /**
     * progress百分比
     */
    private float mProgressPercent;

    private Paint mBackgroundPaint;
    private RectF mBackgroundBounds = new RectF();
    private RectF mCurrentBackgroundBounds = new RectF();
    private Paint progressPaint;

    private float mButtonRadius;

    /**
     * total is fixed at 100, so current is read as a percentage.
     */
    private int total = 100;

    private int current = 0;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_D8D8D8));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(getContext(),R.color.comm_btn_menu_text_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: with current 34 the fraction is 34 / 100 = 0.34, and on a view 600 px wide the
        // filled part ends at 204 px.
        mProgressPercent = (float) (current * 1.0 / total * 1.0);
        // 绘制背景
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    public void drawBackground(Canvas canvas) {
        // The corner radius is half the height, which gives the ends a semicircular shape; a
        // height of 24 px gives a radius of 12. It is computed on the first draw where it is still
        // 0, so a draw before measurement retries it on the next frame.
        if (mButtonRadius == 0) {
            mButtonRadius = getMeasuredHeight() / 2;
        }
        mBackgroundBounds.left = 0;
        mBackgroundBounds.top = 0;
        mBackgroundBounds.right = getMeasuredWidth();
        mBackgroundBounds.bottom = getMeasuredHeight();
        canvas.drawRoundRect(mBackgroundBounds, mButtonRadius, mButtonRadius, mBackgroundPaint);

        mCurrentBackgroundBounds.left = 0;
        mCurrentBackgroundBounds.top = 0;
        // The filled rectangle uses the same radius, so a small fraction still draws with rounded
        // ends.
        mCurrentBackgroundBounds.right = getMeasuredWidth() * mProgressPercent;
        mCurrentBackgroundBounds.bottom = getMeasuredHeight();
        canvas.drawRoundRect(mCurrentBackgroundBounds, mButtonRadius, mButtonRadius, progressPaint);
    }

    public int dip2px(float f) {
        // Adding 0.5 before the cast rounds the result to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) ((f * getContext().getResources().getDisplayMetrics().density) + 0.5F);
    }

    public void setProgress(int size){
        this.current = size;
        // postInvalidate schedules the redraw on the UI thread, where onDraw reads the new
        // current.
        postInvalidate();
    }

}
