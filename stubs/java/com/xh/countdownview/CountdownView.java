/*
 * Stand-in for the countdown view library (repackaged under com.xh.countdownview), which no
 * registry serves: called members only. Shows the remaining time as mm:ss, ticks once a second
 * on the main thread and tells the listener when it reaches zero.
 */
package com.xh.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownEndListener onCountdownEndListener;
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remain = endAt - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                show(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            show(remain);
            handler.postDelayed(this, Math.min(1000, remain));
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    /**
     * Starts counting down the given milliseconds; 0 or less ends at once.
     */
    public void start(long millisecond) {
        handler.removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + millisecond;
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void show(long remain) {
        long seconds = (remain + 999) / 1000;
        setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
