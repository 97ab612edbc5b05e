/*
 * Measures elapsed time for a task from the moment startTimerIfNeed is called, calling a callback
 * roughly once per second through an Android Handler. Each tick posts the next one before
 * notifying, so the chain runs until stopTimer removes the pending messages. The handler holds the
 * timer only through a weak reference, so ticks stop once the timer is no longer reachable.
 */
package com.xh.calendar_aside.timer;

import android.os.Handler;
import android.os.Message;

import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.TextUtil;

import java.lang.ref.WeakReference;

public class TaskCountTimer {

    private static final String SP_KEY_PREFIX = "task_aside_timer_";
    private static final String SP_KEY_START_TIME = "_startTime";
    
    private final String taskId;
    private long startTime;

    private TimeHandler handler;

    private TimeCallBack timeCallBack;

    private String getStartTimeKeyForSp() {
        // The key becomes "task_aside_timer_" + taskId + "_startTime".
        return SP_KEY_PREFIX + taskId + SP_KEY_START_TIME;
    }
    public TaskCountTimer(String taskId) {
        if (TextUtil.isEmpty(taskId)) {
            // A taskId is required because the preferences key is built from it.
            throw new IllegalArgumentException("taskId为空");
        }
        this.taskId = taskId;
        getStartTimeKeyForSp();
        handler =  new TimeHandler(new WeakReference<>(this));
    }

    public void startTimerIfNeed() {
        // Every call restarts the clock from now; getTime and getTimeProgress both measure from
        // this value.
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(0,1000);
    }

    public void stopTimer(){
        // A null token removes every pending message, which ends the repost chain.
        handler.removeCallbacksAndMessages(null);
    }

    public long getTime() {
        return System.currentTimeMillis() - startTime;
    }

    private void clearData(){
        String key = getStartTimeKeyForSp();
        XHSPUtil.remove(key);
    }

    public void setTimeCallBack(TimeCallBack timeCallBack) {
        this.timeCallBack = timeCallBack;
    }

    public interface TimeCallBack{
        void onTimeUpdate();

    }

    public int getTimeProgress() {
        //进度条是秒级
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    static class TimeHandler extends Handler{
        WeakReference<TaskCountTimer> weakReference;

        public TimeHandler(WeakReference<TaskCountTimer> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskCountTimer timer = weakReference.get();
            if (timer == null) {
                // 移除定时器
                return;
            }
            // Posted before the callback runs, so the next tick is already queued.
            timer.handler.sendEmptyMessageDelayed(0,1000);
            // timeCallBack must be set before the first tick, because it is called here without a
            // null check.
            timer.timeCallBack.onTimeUpdate();
        }
    }



}
