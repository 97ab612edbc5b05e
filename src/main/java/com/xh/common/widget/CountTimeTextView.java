package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.common.util.TimeUtil;

/**
 * Shows the time passed since a start time ("mm:ss"), ticking each second while resumed.
 */
public class CountTimeTextView extends AppCompatTextView {
    /**
     * Both times are in milliseconds. The shown value is current minus start, e.g. 10 000 and 75
     * 000 give "01:05".
     */
    private long mStartTime;
    private long mCurrentTime;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The count moves on by adding one second per tick, not by reading a clock, so time
            // spent paused is not counted.
            mCurrentTime += 1000;
            show();
            if (mRunning) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountTimeTextView(Context context) {
        super(context);
    }

    public CountTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
        show();
    }

    public long getStartTime() {
        return mStartTime;
    }

    /** The present time (server clock) the count runs on from. */
    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
        show();
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    /** Shows the drawable (a selector that follows the selected state) left of the time. */
    public void setLeftDrawable(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void onResume() {
        // Guards against posting a second tick chain, which would make the count run twice as
        // fast.
        if (!mRunning) {
            mRunning = true;
            postDelayed(mTick, 1000);
        }
    }

    public void onPause() {
        mRunning = false;
        // Removing the pending tick stops the chain even if a tick was already queued.
        removeCallbacks(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks when the view leaves the window, even if onPause was never called.
        onPause();
        super.onDetachedFromWindow();
    }

    private void show() {
        // A start time after the current time shows "00:00".
        setText(TimeUtil.getGapTime(Math.max(0, mCurrentTime - mStartTime)));
    }
}
