/*
 * Counts down whole seconds on a java.util.Timer background thread, starting at construction and
 * passing each value to the listener once per second. After reporting 0 it cancels itself, and
 * clearAll can stop it earlier.
 */
package com.xh.signtip.task;

import com.xh.common.log.LLog;

import java.util.Timer;
import java.util.TimerTask;

public class SignTimerTask {
    /**
     * 剩余时间
     */
    private long remainTime;
    /**
     * 用于控制倒计时
     */
    private Timer mTimer;

    private OnSignTimerListener signTimerListener;
    public interface OnSignTimerListener{
        void onRemain(long remainTime);
    }

    public SignTimerTask(long remainTime,OnSignTimerListener signTimerListener) {
        this.remainTime = remainTime;
        this.signTimerListener = signTimerListener;
        // The task is scheduled with zero delay, so the starting value is reported right away.
        doFrame();
    }

    /**
     * 启动每秒一次的倒计时
     */
    private void doFrame() {

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Starting from 3, the ticks report 3, 2, 1 and 0, and the next tick sees −1 and
                // stops, so onRemain runs remainTime+1 times, always on the timer thread.
                if (remainTime < 0) {
                    clearAll();
                } else {
                    OnSignTimerListener listener = signTimerListener;
                    if (listener!=null){
                        listener.onRemain(remainTime);
                    }
                    LLog.d(TAG, "run: remainTime = " + (remainTime));
                    remainTime--;
                }
            }
        };
        // 单位是毫秒，每1000毫秒执行一次
        mTimer.schedule(timerTask, 0, 1000);
    }


    private static final String TAG = "SignTimerTask";
    /**
     * 清空数据
     */
    public void clearAll() {
        // Nulling the listener first means a tick that has not yet read it reports nothing after clearing.
        signTimerListener = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
