/*
 * Measures how long a task has been running against a fixed limit, leaving out paused time. It
 * keeps that state in a CloudBeanDetailEntity, which is reloaded by task id and written back
 * through CloudBeanDaoHelper on each status change. resume folds any open pause into the total and
 * starts a Handler loop that, once a second, recomputes the elapsed time through getDuration and
 * reports it through ITimeChangeCallBack. The loop stops when pause or destroy clears the queue,
 * or when the limit is passed. The callback must be set before resume or getDuration runs, since
 * both use it without a null check.
 */
package com.xh.pdf.cloudbean.weiget;

import android.os.Handler;
import android.os.Message;

import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.common.log.Log;

import java.lang.ref.WeakReference;

public class CloudBeanCountTimer {
    private static final int REFRESH_TIME = 1;
    private static final String TAG = "CloudBeanCountTimer";

    public interface ITimeChangeCallBack {
        /*当计数改变的时候回调*/
        void onDurationChange(long timeDuration);
        /*当计数完成的时候回调*/
        void onTimeOut();
    }

    private Timer timer;

    private CloudBeanDaoHelper cloudBeanDaoHelper;

    /**
     * Holds the start time, the limit, the accumulated pause time, the open-pause start and the
     * status (1 running, 2 paused, 3 timed out, 4 complete); every calculation reads these values
     * from here.
     */
    private CloudBeanDetailEntity cloudBeanDetailEntity;

    /*当计数改变的时候回调此接口*/
    private ITimeChangeCallBack timeChangeCallBack;


    /**
     * A null taskId leaves cloudBeanDaoHelper null, so updateDataBase never persists anything; a
     * taskId with no stored row gets a fresh entity that starts now with the given limit.
     */
    public CloudBeanCountTimer(String taskId, long duration) {

        if (taskId != null) {/*如果可以从数据看中拿到相应的数据说明是之前的数据*/
            cloudBeanDaoHelper = CloudBeanDaoHelper.getInstance();
            cloudBeanDetailEntity = cloudBeanDaoHelper.findByTaskId(taskId);
        }

        if (cloudBeanDetailEntity == null) {
            cloudBeanDetailEntity = new CloudBeanDetailEntity();
            cloudBeanDetailEntity.setTaskId(taskId);
            cloudBeanDetailEntity.setStartTime(System.currentTimeMillis());
            cloudBeanDetailEntity.setDuration(duration);
        }

        // The Handler binds to the constructing thread's Looper, so construction must happen on a
        // Looper thread; the weak reference keeps queued messages from holding this object alive.
        timer = new Timer(new WeakReference<CloudBeanCountTimer>(this));
    }

    /* 状态：1 计时中，2 暂停，3 超时，4 完成 */
    public boolean isPause(){
        return cloudBeanDetailEntity.getStatus() == 2;
    }
    /** 开始计时 */
    private void startCountTime(){
        // Dropping any pending tick first stops a second resume from running two loops at once.
        timer.removeMessages(REFRESH_TIME);
        timer.sendEmptyMessage(REFRESH_TIME);
    }

    public void pause(){

        if (isTimeOut()){
            return;
        }

        if (isComplete()){
            return;
        }

        if (isPause()){
            return;
        }
        cloudBeanDetailEntity.setPauseStartTime(System.currentTimeMillis());
        cloudBeanDetailEntity.setStatus(2);
        updateDataBase();
        // Clearing the queue ends the tick loop, and only resume starts it again.
        timer.removeCallbacksAndMessages(null);
    }

    protected void updateDataBase(){
        if (cloudBeanDaoHelper != null) {
            cloudBeanDaoHelper.update(cloudBeanDetailEntity);
        }
    }

    private boolean isTimeOut(){
        return cloudBeanDetailEntity.getStatus() == 3;
    }

    public boolean isComplete(){
        return cloudBeanDetailEntity.getStatus() == 4;
    }

    public void resume(){

        if (isTimeOut()){
            return;
        }

        if (isComplete()){
            return;
        }

        long pauseStartTime   = cloudBeanDetailEntity.getPauseStartTime();
        long totalPauseDuration     = cloudBeanDetailEntity.getPauseDuration();

        if (pauseStartTime != 0){
            // A pause that began at 5000 ms and ends at 8000 ms adds 3000 ms to the stored total,
            // and then the open-pause marker is reset to 0.
            totalPauseDuration = totalPauseDuration + (System.currentTimeMillis()-pauseStartTime);
            Log.d(TAG,"totalPauseDuration:"+ totalPauseDuration);
            cloudBeanDetailEntity.setPauseDuration(totalPauseDuration);
            cloudBeanDetailEntity.setPauseStartTime(0);
        }
        cloudBeanDetailEntity.setStatus(1);

        updateDataBase();
        startCountTime();
    }

    private void updateCountTime(){
        final long duration = getDuration();

        timeChangeCallBack.onDurationChange(duration);
    }

    public long getDuration(){
        long pauseStartTime   = cloudBeanDetailEntity.getPauseStartTime();
        long totalPauseDuration     = cloudBeanDetailEntity.getPauseDuration();
        /*当前处于暂停中时，把本次暂停的时长也计入总暂停时长*/
        if (pauseStartTime != 0){
            totalPauseDuration = totalPauseDuration + (System.currentTimeMillis()-pauseStartTime);
        }

        // Example: started at 0, now 10000 ms, 3000 ms paused, gives 7000 ms elapsed; with a 6000
        // ms limit this is over, so status becomes 3, onTimeOut fires and 6000 is returned.
        long realDuration = System.currentTimeMillis() - cloudBeanDetailEntity.getStartTime() - totalPauseDuration;

        long duration = cloudBeanDetailEntity.getDuration();
        /*计时完成*/
        if (realDuration > duration){
            /*修改数据库状态*/
            cloudBeanDetailEntity.setStatus(3);
            // Each call made after the limit repeats this write and onTimeOut, including calls
            // made from outside the tick loop.
            updateDataBase();
            timeChangeCallBack.onTimeOut();
            realDuration = duration;
        }
        return realDuration;
    }

    public void setTimeChangeCallBack(ITimeChangeCallBack timeChangeCallBack){
        this.timeChangeCallBack = timeChangeCallBack;
    }

    public void updateComplete() {
        // pause records an open pause only when the task is running and returns early for
        // timed-out or already paused tasks, but the status is still overwritten with 4
        // afterwards.
        pause();
        cloudBeanDetailEntity.setStatus(4);
        updateDataBase();
    }

    private static class Timer extends Handler{

        private WeakReference<CloudBeanCountTimer> timerWeakReference;

         Timer(WeakReference<CloudBeanCountTimer> timerWeakReference) {
            this.timerWeakReference = timerWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The owner may already have been collected, in which case the tick is dropped.
            if (timerWeakReference.get() == null){
                return;
            }
            switch (msg.what){
                case REFRESH_TIME:
                    timerWeakReference.get().updateCountTime();
                    // Each tick schedules the next one a second later, until pause or destroy
                    // clears the queue or the timer times out.
                    if (timerWeakReference.get() != null && !timerWeakReference.get().isTimeOut()){
                        sendEmptyMessageDelayed(REFRESH_TIME,1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancels any pending tick without changing or persisting the status.
     */
    public void destroy() {
        timer.removeCallbacksAndMessages(null);
    }
}
