/*
 * Draws a rounded-rectangle border stroked with a two-color sweep gradient that spins around the
 * view's center, giving a running-light effect. onSizeChanged builds the gradient centered on the
 * view and puts it on the paint. doAnim loops startAngle from 0 to 360 and invalidates on each
 * frame. onDraw rotates the gradient's local matrix by that angle before drawing. Attaching to a
 * window starts the loop and detaching cancels it, unless doAnim is also called by hand.
 */
package com.xh.business_module.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xh.xhcore.common.util.DensityUtil;

/**
 * @description 跑马灯效果的边框
 */
public class HorseRaceView extends View {
    /**
     * One full turn of the gradient takes this many milliseconds, repeated without end.
     */
    public static final int ANIM_TIME = 1500;
    private Paint mPaint;
    private Matrix mMatrix;
    private SweepGradient mSweepGradient;
    private ValueAnimator mValueAnimator;

    /**
     * Current rotation in degrees, written by the animator's update listener and read in onDraw.
     */
    private int startAngle = 0;
    private int startColor = 0xFF68B285;
    private int endColor = 0xFFDEFEF0;
    private int strokeWidth = DensityUtil.dp2px(3f);
    private final RectF mRectF = new RectF();
    private int radius = DensityUtil.dp2px(8f);

    public HorseRaceView(Context context) {
        super(context);
        init();
    }

    public HorseRaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorseRaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The gradient is rebuilt only once onSizeChanged has created one; before that the colors are
     * just stored and used when the size is first known.
     */
    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        if (mSweepGradient != null) {
            int w = this.getWidth();
            int h = this.getHeight();
            // Stops {0, 1} spread startColor to endColor around the full circle, so the sharp seam
            // where endColor meets startColor is the part that visibly runs.
            mSweepGradient = new SweepGradient(w * 1f / 2f, h * 1f / 2f, new int[]{startColor, endColor}, new float[]{0, 1});
            mPaint.setShader(mSweepGradient);
        }
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSweepGradient = new SweepGradient(w * 1f / 2f, h * 1f / 2f, new int[]{startColor, endColor}, new float[]{0, 1});
        mPaint.setShader(mSweepGradient);
    }

    /**
     * Shared setup for all three constructors; STROKE style paints only the outline, never the
     * inside.
     */
    private void init() {
        mMatrix = new Matrix();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float rectWidth = w * 1f;
        float rectHeight = h * 1f;
        // Inset by half the stroke because a stroke is centered on its path; e.g. a 3px stroke
        // gives a 1.5px inset, so the outer edge lands exactly on the view bounds.
        float stoke = (strokeWidth * 1f / 2f);
        // Rotates about the same center the gradient was built on, so the colors turn in place
        // rather than drifting.
        mMatrix.setRotate(startAngle, rectWidth * 1f / 2f, rectHeight * 1f / 2f);
        mSweepGradient.setLocalMatrix(mMatrix);
        mRectF.left = stoke;
        mRectF.top = stoke;
        mRectF.right = rectWidth - stoke;
        mRectF.bottom = rectHeight - stoke;
        canvas.drawRoundRect(mRectF, radius, radius, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        doAnim(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        doAnim(false);
    }

    /**
     * 如果我们有需要手动关闭该动画，则直接将动画的调用暴露出来
     *
     * @param isStart 开启 还是关闭
     */
    public void doAnim(boolean isStart) {
        if (isStart) {
            // Prevents a second animator from being stacked when doAnim(true) runs while one is
            // already going, such as a manual start before attach.
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                return;
            }
            mValueAnimator = ValueAnimator.ofInt(0, 360);
            mValueAnimator.setDuration(ANIM_TIME);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addUpdateListener(valueAnimator -> {
                // ofInt(0, 360) yields Integer values, so each frame stores a whole-degree angle
                // and requests a redraw.
                startAngle = (int) valueAnimator.getAnimatedValue();
                invalidate();
            });
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.start();
        } else {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.cancel();
            }
            // Dropping the reference lets the next start build a fresh animator.
            mValueAnimator = null;
        }
    }
}
