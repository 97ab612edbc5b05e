/*
 * Custom View that draws a grey ring with a blue arc growing clockwise from the top in proportion
 * to progress over max, plus optional centre text from a pluggable formatter. Each setter stores
 * its value and calls invalidate, so onDraw reads the current state on the next frame. Stroke
 * widths and text size are given in dp and scaled by the display density once, in the constructor.
 */
package com.xh.common.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, with the progress text in its centre.
 */
public class CircleProgressBar extends View {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private int mMax = 100;
    private int mProgress;
    private boolean mShowCenterText = true;
    /**
     * The default text is an integer percentage: max 100 and progress 37 give "37%", and max 0
     * gives "0%" instead of dividing by zero.
     */
    private ProgressFormatter mFormatter = (progress, max) -> (max == 0 ? 0 : progress * 100 / max) + "%";
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are dp converted to pixels; for example, 4dp at density 2 gives an 8px ring.
        float density = getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(4 * density);
        mBackPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#2E8BFF"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /** Whether the progress text shows in the centre. */
    public void setSetCenterProText(boolean show) {
        mShowCenterText = show;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mProgressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The square is inset by the stroke width so the stroke is not clipped at the edge, then
        // centred in a non-square view: a 200x100 view gives a 100-pixel square shifted 50 to the
        // right.
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mRect.offset((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        canvas.drawOval(mRect, mBackPaint);
        // Progress above max is clamped to a full circle, and a max of zero or less draws no arc;
        // the start angle -90 is the top.
        float sweep = mMax <= 0 ? 0 : 360f * Math.min(mProgress, mMax) / mMax;
        canvas.drawArc(mRect, -90, sweep, false, mProgressPaint);
        if (mShowCenterText && mFormatter != null) {
            CharSequence text = mFormatter.format(mProgress, mMax);
            if (text != null) {
                // Shifts the baseline so the text's vertical middle sits at the ring's centre,
                // since ascent is negative.
                float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                canvas.drawText(text.toString(), mRect.centerX(), y, mTextPaint);
            }
        }
    }
}
