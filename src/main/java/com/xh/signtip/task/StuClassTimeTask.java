/*
 * Times a student's class in one of two modes chosen at construction. With isSetTime it runs a
 * RemainTimerTask from nowTime; otherwise it runs a ForwardTimerTask that counts up from nowTime
 * and is capped at maxClassTime. Both timers' ticks are posted to Utils.sHandler and passed to the
 * listener with a flag saying whether the time is still within bounds. getNowTime reads whichever
 * timer the mode uses.
 */
package com.xh.signtip.task;

import com.xh.common.util.Utils;
import com.xh.signtip.SignConfig;

import frame.utils.MLog;

public class StuClassTimeTask {
    private static final String TAG = "StuClassTimeTask";
    private static String PARENT_TAG = SignConfig.PARENT_TAG;

    /**
     * The default cap is 10790 seconds, three hours minus ten seconds; a constructor argument of 0
     * keeps it.
     */
    private int maxClassTime = 180 * 60 - 10; // 秒

    private ForwardTimerTask mForwardTimerTask;
    private RemainTimerTask mRemainTimerTask;
    private OnStuClassTimeListener onStuClassTimeListener;
    private boolean isSetTime;

    public StuClassTimeTask(boolean isSetTime, int maxClassTime, long nowTime, OnStuClassTimeListener onStuClassTimeListener) {
        MLog.d(PARENT_TAG, TAG, "StuClassTimeTask: isSetTime: " + isSetTime + " time: " + nowTime);
        if (maxClassTime != 0) {
            this.maxClassTime = maxClassTime;
        }
        // The mode is fixed here. Each instance creates only one of the two timers, and getNowTime
        // returns 0 if that timer is missing.
        this.isSetTime = isSetTime;
        this.onStuClassTimeListener = onStuClassTimeListener;
        if (isSetTime) {
            startRemainTimer(nowTime);
        } else {
            startForwardTimer(nowTime);
        }
    }

    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        if (mForwardTimerTask != null) {
            mForwardTimerTask.clearAll();
        }
        if (mRemainTimerTask != null) {
            mRemainTimerTask.clearAll();
        }
    }

    private void startForwardTimer(long lastTime) {
        MLog.d(PARENT_TAG, TAG, "startForwardTimer: lastTime: " + lastTime);
        mForwardTimerTask = new ForwardTimerTask(lastTime, maxClassTime,
                nowTime -> Utils.sHandler.post(() -> {
                    // The flag turns false from maxClassTime on, so the callback that reaches the
                    // cap carries false. With the default cap, 10789 reports true and 10790
                    // reports false.
                    boolean leSchoolTime = nowTime < maxClassTime;
                    if (onStuClassTimeListener != null) {
                        onStuClassTimeListener.onTimeChanged(leSchoolTime, nowTime);
                    }
                }));
    }

    private void startRemainTimer(long remainTime) {
        MLog.d(PARENT_TAG, TAG, "startRemainTimer: remainTime: " + remainTime);
        mRemainTimerTask = new RemainTimerTask(remainTime, nowTime ->
                Utils.sHandler.post(() -> {
                    // In this mode the flag stays true while the reported value is zero or more
                    // and turns false only for negative values.
                    boolean leSchoolTime = nowTime >= 0;
                    if (onStuClassTimeListener != null) {
                        onStuClassTimeListener.onTimeChanged(leSchoolTime, nowTime);
                    }
                }));
    }

    public long getNowTime() {
        if (isSetTime) {
            if (mRemainTimerTask != null) {
                return mRemainTimerTask.getRemainTime();
            }
        } else {
            if (mForwardTimerTask != null) {
                return mForwardTimerTask.getNowTime();
            }
        }
        return 0;
    }


    public interface OnStuClassTimeListener {
        void onTimeChanged(boolean haveNextRound, long time);
    }
}
