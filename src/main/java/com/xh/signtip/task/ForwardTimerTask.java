/*
 * Counts seconds upward from lastTime on a background thread and reports each value to a listener
 * about once a second; the constructor starts counting immediately. When maxTime is not -1, the
 * thread stops itself through clearAll once the count reaches maxTime; otherwise it runs until
 * clearAll is called from outside.
 */
package com.xh.signtip.task;

import android.os.SystemClock;

import com.xh.signtip.SignConfig;

import frame.utils.MLog;

public class ForwardTimerTask {
    private static final String TAG = "ForwardTimerTask";
    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    private boolean isTimerDoing;
    private Thread timeThread;
    private long lastTime;
    private long maxTime;
    private long nowTime;
    private long startTimeStamp;
    private ForwardTimerTask.OnTimerListener timerListener;

    public ForwardTimerTask(long lastTime, long maxTime, ForwardTimerTask.OnTimerListener timerListener) {
        this.lastTime = lastTime;
        this.maxTime = maxTime;
        this.timerListener = timerListener;
        doFrame();
    }

    private void doFrame() {
        if (timeThread != null) {
            timeThread.interrupt();
        }
        timeThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (isTimerDoing) {
                    long now = SystemClock.elapsedRealtime();
                    // Elapsed time comes from elapsedRealtime, so wall-clock changes do not shift
                    // it; e.g. lastTime 60 and 2500 ms elapsed gives 2500 / 1000 + 60 = 62.
                    nowTime = (now - startTimeStamp) / 1000 + lastTime;
                    if (timerListener != null) {
                        timerListener.onFrame(nowTime);
                    }
                    // -1 means no upper limit. The listener has already received the value that
                    // reached maxTime before the loop ends.
                    if (maxTime != -1) {
                        if (nowTime >= maxTime) {
                            clearAll();
                            return;
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The flag must be set before start, or the loop condition would be false and the thread
        // would exit at once.
        isTimerDoing = true;
        startTimeStamp = SystemClock.elapsedRealtime();
        timeThread.start();
    }

    public long getNowTime() {
        return nowTime;
    }

    public boolean isTimerDoing() {
        return isTimerDoing;
    }

    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        // Clearing the flag ends the loop at its next check; the interrupt wakes a sleeping thread
        // early, and that exception is only printed.
        isTimerDoing = false;
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
        timerListener = null;
    }

    public interface OnTimerListener {
        /**
         * @param nowTime 当前时间， 正数 秒 = 分钟数 * 60 + 秒数
         */
        void onFrame(long nowTime);
    }
}
