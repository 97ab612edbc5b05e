/*
 * Animates nine rounded bars by reposting a Runnable every 60 ms while mRunning is set. Each frame
 * advances mPhase and redraws, and onDraw turns the phase and the bar index into a bar height.
 * Both stop and detaching from the window cancel the repost and reset the phase, so a stopped view
 * draws short, equal bars.
 */
package com.xh.audioanswer.stu.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving bars shown while the student records an answer: start sets them going, stop holds
 * them still.
 */
public class WaveView extends View {
    private static final int BAR_COUNT = 9;
    private static final long FRAME_MS = 60;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private int mPhase;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mPhase++;
            invalidate();
            // Reposts itself about 16 times a second and ends the loop once mRunning is false.
            postDelayed(this, FRAME_MS);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xff3ca0ff);
    }

    public void start() {
        // The guard stops a second runnable from being posted, which would make the bars move
        // twice as fast.
        if (mRunning) {
            return;
        }
        mRunning = true;
        post(mFrame);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mFrame);
        mPhase = 0;
        invalidate();
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loop so no frames are posted for a view that has been removed.
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // With a width of 180, each slot is 20 px, each bar is 10 px wide, and bar 0 starts at x =
        // 5, centred in its slot.
        float slot = width / (float) BAR_COUNT;
        float barWidth = slot * 0.5f;
        float centerY = height / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // A still wave is a row of short bars; a running one rises and falls bar by bar.
            double level = mRunning ? 0.25 + 0.75 * Math.abs(Math.sin((mPhase + i * 2) * 0.35)) : 0.15;
            // With a height of 100, phase 0 and bar 0, sin(0) gives level 0.25, so half is 12.5
            // and the bar is 25 px tall. The i*2 offset shifts each bar's peak so the wave travels
            // along the row. A still bar is 15 px tall.
            float half = (float) (height * level / 2);
            float left = i * slot + (slot - barWidth) / 2;
            canvas.drawRoundRect(left, centerY - half, left + barWidth, centerY + half, barWidth / 2, barWidth / 2, mPaint);
        }
    }
}
