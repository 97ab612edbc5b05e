package com.xh.signtip.task;

import android.os.SystemClock;

import com.xh.common.log.LLog;

/**
 * Counts down in whole seconds on its own thread, starting as soon as it is constructed. The first
 * tick reports the starting value at once; the count does not stop at 0 but goes on into negative
 * values (time over) until clearAll. onRemain runs on that thread, not the UI thread.
 */
public class RemainTimerTask {
    private static final String TAG = "RemainTimerTask";

    private volatile boolean isTimerDoing;
    private Thread timeThread;
    private long startRemainTime;
    private volatile long remainTime;
    private long startTimeStamp;
    private volatile OnTimerListener timerListener;

    /**
     * A start of 0 reports 0, then -1, -2 and so on, one value a second.
     */
    public RemainTimerTask(long remainTime, OnTimerListener timerListener) {
        this.startRemainTime = remainTime;
        this.remainTime = remainTime;
        this.timerListener = timerListener;
        doFrame();
    }

    private void doFrame() {
        timeThread = new Thread() {
            @Override
            public void run() {
                long tick = 0;
                while (isTimerDoing) {
                    // The remaining time follows elapsedRealtime, so a late wake-up does not make
                    // the countdown drift; each whole second is still reported once.
                    remainTime = startRemainTime - tick;
                    // Read once into a local, so clearAll nulling the field between the check and
                    // the call cannot cause a call on null.
                    OnTimerListener listener = timerListener;
                    if (listener != null) {
                        listener.onRemain(remainTime);
                    }
                    tick++;
                    // Each wake-up aims at start plus tick seconds. Example: started at 5000 ms,
                    // after tick 3 it aims at 8000 ms; at 8200 ms the wait is negative and the
                    // next tick runs at once.
                    long wait = startTimeStamp + tick * 1000 - SystemClock.elapsedRealtime();
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            // clearAll interrupts the sleep and the loop then sees isTimerDoing
                            // false and ends; any other interrupt just starts the next tick early.
                            LLog.d(TAG, "run: interrupted");
                        }
                    }
                }
            }
        };
        // Must be set before start, or the loop would see false and exit at once.
        isTimerDoing = true;
        startTimeStamp = SystemClock.elapsedRealtime();
        timeThread.start();
    }

    /**
     * The value of the last tick, in seconds.
     */
    public long getRemainTime() {
        return remainTime;
    }

    public boolean isTimerDoing() {
        return isTimerDoing;
    }

    public void clearAll() {
        // The listener is dropped first, so a tick already running reports nothing afterwards.
        timerListener = null;
        isTimerDoing = false;
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
    }

    public interface OnTimerListener {
        /**
         * @param remainTime 剩余时间，秒；到 0 之后为负数
         */
        void onRemain(long remainTime);
    }
}
