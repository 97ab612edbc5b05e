/*
 * Tracks elapsed, pause-excluded time for one task in a CloudBeanDetailEntity persisted through
 * CloudBeanDaoHelper, so timing carries over to later instances for the same task. resume starts a
 * Handler loop that calls updateCountTime once a second; each tick computes getDuration and
 * reports it through ITimeChangeCallBack, and when the allowed duration is exceeded the status
 * becomes 3 and onTimeOut fires. pause, updateComplete and destroy stop the loop by removing
 * queued messages. The callback must be set before resume, because ticks call it without a null
 * check.
 */
package com.xh.pdf;

import android.os.Handler;
import android.os.Message;

import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.common.log.Log;

import java.lang.ref.WeakReference;

public class CloudBeanCountTimer {
    private static final String TAG = "CloudBeanCountTimer";

    private CloudBeanDetailEntity cloudBeanDetailEntity;

    private CloudBeanDaoHelper cloudBeanDaoHelper = CloudBeanDaoHelper.getInstance();

    private static final int REFRESH_TIME = 1;

    private ITimeChangeCallBack timeChangeCallBack;

    private Timer timer;


    /**
     * Reuses the stored entity for this task id when found, so start time and accumulated pause
     * carry over; otherwise a fresh entity starts its clock now and is only written when a later
     * state change calls updateDataBase.
     */
    public CloudBeanCountTimer(String tashId, long duration) {
        this.cloudBeanDetailEntity = cloudBeanDaoHelper.findByTaskId(tashId);
        if (cloudBeanDetailEntity == null) {
            cloudBeanDetailEntity = new CloudBeanDetailEntity();
            cloudBeanDetailEntity.setTaskId(tashId);
            cloudBeanDetailEntity.setStartTime(System.currentTimeMillis());
            cloudBeanDetailEntity.setDuration(duration);
        }
        // The Handler holds only a weak reference, so a pending message does not keep this object
        // alive.
        this.timer = new Timer(new WeakReference<>(this));

    }

    /**
     * 是否暂停
     *
     * @return true 暂停 false 服务中
     */
    public boolean isPause() {
        return cloudBeanDetailEntity.getStatus() == 2;
    }

    private void startCountTime() {
        // Removing any queued tick first keeps repeated resume calls from running two loops at
        // once.
        timer.removeMessages(REFRESH_TIME);
        timer.sendEmptyMessage(REFRESH_TIME);
    }

    //切到后台时暂停
    public void pause() {
        if (isTimeOut()) {
            return;
        }
        if (isComplete()) {
            return;
        }
        if (isPause()) {
            return;
        }
        // Recording the pause start lets both resume and getDuration subtract paused time; nothing
        // happens when already timed out, complete or paused.
        cloudBeanDetailEntity.setPauseStartTime(System.currentTimeMillis());
        cloudBeanDetailEntity.setStatus(2);
        updateDataBase();
        timer.removeCallbacksAndMessages(null);
    }

    private void updateDataBase() {
        cloudBeanDaoHelper.update(cloudBeanDetailEntity);
    }

    private boolean isTimeOut() {
        return cloudBeanDetailEntity.getStatus() == 3;
    }

    public boolean isComplete() {
        return cloudBeanDetailEntity.getStatus() == 4;
    }

    //app切回前台时恢复计时
    public void resume() {
        if (isTimeOut()) {
            return;
        }
        if (isComplete()) {
            return;
        }

        long pauseStartTime = cloudBeanDetailEntity.getPauseStartTime();
        // Example: 4000 ms stored pause plus a pause that began 2500 ms ago gives 6500 ms, and
        // pauseStartTime goes back to 0 so that stretch is not counted twice.
        if (pauseStartTime != 0) {
            long pauseDuration = (System.currentTimeMillis() - pauseStartTime);
            long totalPauseDuration = pauseDuration + cloudBeanDetailEntity.getPauseDuration();
            Log.d(TAG, "totalPauseDuration:" + totalPauseDuration);
            cloudBeanDetailEntity.setPauseDuration(totalPauseDuration);
            cloudBeanDetailEntity.setPauseStartTime(0);
        }
        cloudBeanDetailEntity.setStatus(1);

        updateDataBase();

        startCountTime();
    }


    /**
     * 刷新计时
     */
    private void updateCountTime() {
        long currentTimeLong = getDuration();
        timeChangeCallBack.onDurationChange(currentTimeLong);
    }


    /**
     * 获取耗时 毫秒
     */
    public long getDuration() {
        long pauseStartTime = cloudBeanDetailEntity.getPauseStartTime();
        long totalPause = cloudBeanDetailEntity.getPauseDuration();
        if (pauseStartTime != 0) {
            long pauseDuration = (System.currentTimeMillis() - pauseStartTime);
            totalPause += pauseDuration;
        }
        // Example: started 20000 ms ago with 6500 ms paused gives 13500 ms; with a 10000 ms
        // duration the result is clamped to 10000 and the timeout handling runs, on every such
        // call made while over the limit.
        long realDuration = System.currentTimeMillis() - cloudBeanDetailEntity.getStartTime() - totalPause;
        long allDuration = cloudBeanDetailEntity.getDuration();
        if (realDuration > allDuration) {
            realDuration = allDuration;
            // Timeout sets status; the tick loop sees it and schedules no further ticks.
            cloudBeanDetailEntity.setStatus(3);

            updateDataBase();

            timeChangeCallBack.onTimeOut();
        }
        return realDuration;
    }

    public void setTimeChangeCallBack(ITimeChangeCallBack timeChangeCallBack) {
        this.timeChangeCallBack = timeChangeCallBack;
    }

    public void updateComplete() {
        // Pausing first normally leaves pauseStartTime set, so later getDuration calls subtract
        // the growing pause and keep returning the duration reached at completion.
        this.pause();
        cloudBeanDetailEntity.setStatus(4);
        updateDataBase();
    }

    private static class Timer extends Handler {
        private WeakReference<CloudBeanCountTimer> timerWeakReference;

        Timer(WeakReference<CloudBeanCountTimer> weakReference) {
            this.timerWeakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timerWeakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_TIME:
                    timerWeakReference.get().updateCountTime();
                    // Each tick schedules the next, giving a one-second loop until messages are
                    // removed or the timer times out.
                    if (timerWeakReference.get() != null && !timerWeakReference.get().isTimeOut()) {
                        sendEmptyMessageDelayed(REFRESH_TIME, 1000);
                    }
                    break;
            }
        }
    }

    /**
     * 数据更新接口
     */
    public interface ITimeChangeCallBack {
        void onDurationChange(long duration);

        void onTimeOut();
    }

    public void destroy() {
        timer.removeCallbacksAndMessages(null);
    }
}
