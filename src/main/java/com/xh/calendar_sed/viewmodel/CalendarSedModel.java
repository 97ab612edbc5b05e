/*
 * Keeps a per-task elapsed-time counter that is restored from saved progress, paused and resumed
 * with class state, and reported to listeners. openSedScheme parses the progress JSON into a base
 * time and starts a ForwardTimerTask. Each tick gives the time listener the base plus the tick
 * count; every third tick also serialises the updated progress for the upload listener. A pause
 * folds the ticks counted so far into the base, so the restarted timer, which counts from zero
 * again, continues the total. clear stops the timer and unregisters the two listeners the
 * constructor added.
 */
package com.xh.calendar_sed.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.calendar_sed.bean.SedCalendarProgressBean;
import com.xh.calendar_service.CalendarServiceManager;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.signtip.task.ForwardTimerTask;

public class CalendarSedModel {
    /**
     * Upload interval in ticks; the three-hour literal in statTimer does not use this constant.
     */
    private final int UPLOAD_TIME_LONG = 3;
    /**
     * Set on pause only when a timer was running and the task type is not 26; UP_CLASS restarts
     * the timer only when this is set.
     */
    private boolean needResume = false;
    private ForwardTimerTask forwardTimerTask;
    private IUploadProgressListener iUploadProgressListener;
    private ITaskTimeUpdateListener taskTimeUpdateListener;
    private SedCalendarProgressBean sedCalendarProgressBean;
    private TaskDetail currentTaskDetail;
    /**
     * Base time: the value restored from progress, plus the ticks folded in at each pause.
     */
    private long currentTaskLong;
    private String jsonStr;
    private String TAG = "CalendarSedModel";

    public CalendarSedModel() {
        CalendarServiceManager.getInstance().addOpenSchemeListener(iOpenSchemeListener);
        UpClassStateHelper.addUpStateChangeListener(onUpClassStateListener);
    }

    OpenSchemeHelper.IOpenSchemeListener iOpenSchemeListener = new OpenSchemeHelper.IOpenSchemeListener() {

        @Override
        public void openScheme(TaskDetail currentTaskDetail) {
            HLog.d(TAG, "clearTimer");
            clearTimer();
        }

        @Override
        public void openSedScheme(TaskDetail currentTaskDetail, String sedSchemeJsonStr) {
            HLog.d(TAG, "sedSchemeJsonStr:" + sedSchemeJsonStr);
            needResume = false;
            CalendarSedModel.this.currentTaskDetail = currentTaskDetail;
            // Types 10 and 24 record the task but parse nothing and start no timer. needResume is
            // already false here, so a later UP_CLASS does not start one either.
            if (currentTaskDetail.getTaskType() == 10 || currentTaskDetail.getTaskType() == 24) {
                return;
            }
            if (!TextUtils.isEmpty(sedSchemeJsonStr)) {
                // A null or empty string gives a fresh bean; otherwise the base time comes from
                // the parsed bean's timeLong.
                sedCalendarProgressBean = GsonUtil.fromJson(SedCalendarProgressBean.class, sedSchemeJsonStr);
            } else {
                sedCalendarProgressBean = new SedCalendarProgressBean();
            }
            currentTaskLong = sedCalendarProgressBean.getTimeLong();
            HLog.d(TAG, "currentTaskLong:" + currentTaskLong);
            statTimer();
        }
    };

    private final UpClassStateHelper.OnUpClassStateListener onUpClassStateListener = new UpClassStateHelper.OnUpClassStateListener() {

        @Override
        public void upClassState(UpClassStateHelper.UpClassState upClassState) {
            if (upClassState == UpClassStateHelper.UpClassState.PAUSE_CLASS) {
                if (forwardTimerTask != null) {
                    HLog.d(TAG, "PAUSE_CLASS");
                    // Example: with base 100, a pause after 40 ticks sets the base to 140. After
                    // resume, the new timer's tick 5 then reports 145.
                    currentTaskLong += forwardTimerTask.getNowTime();
                    forwardTimerTask.clearAll();
                    forwardTimerTask = null;
                    if (currentTaskDetail != null && currentTaskDetail.getTaskType() != 26) {
                        needResume = true;
                    }
                }
            } else if (upClassState == UpClassStateHelper.UpClassState.UP_CLASS) {
                if (needResume) {
                    HLog.d(TAG, "needResume");
                    needResume = false;
                    statTimer();
                }
            } else if (upClassState == UpClassStateHelper.UpClassState.END_UP_CLASS) {
                clearTimer();
            }
        }
    };

    private void statTimer() {
        HLog.d(TAG, "statTimer");
        // The callback's nowTime counts from this timer's own start, not from the task's start,
        // which is why currentTaskLong is added back.
        forwardTimerTask = new ForwardTimerTask(0, 3 * 60 * 60, nowTime -> {
            // Uploads on ticks divisible by three, such as 3, 6 and 9, before the time listener is
            // notified on the same tick.
            if (nowTime % UPLOAD_TIME_LONG == 0) {
                upLoadProgress(nowTime);
            }
            sendNextAside(currentTaskLong + nowTime);
        });
    }

    /**
     * The listener receives currentTaskDetail as stored, which is null if no scheme has opened
     * yet.
     */
    public void sendNextAside(long nowTime) {
        if (taskTimeUpdateListener != null) {
            taskTimeUpdateListener.onTimeUpdate(currentTaskDetail, nowTime);
        }
    }

    private void upLoadProgress(long nowTime) {
        // Stores the total so that a later openSedScheme with this JSON restores the same total;
        // this relies on openSedScheme having set sedCalendarProgressBean.
        sedCalendarProgressBean.setTimeLong(nowTime + currentTaskLong);
        jsonStr = GsonUtil.toJsonStr(sedCalendarProgressBean);
        if (iUploadProgressListener != null) {
            iUploadProgressListener.onUpLoadProgress(jsonStr);
        }
    }

    public void setIUploadProgressListener(IUploadProgressListener iUploadProgressListener) {
        this.iUploadProgressListener = iUploadProgressListener;
    }

    public void setTaskTimeUpdateListener(ITaskTimeUpdateListener taskTimeUpdateListener) {
        this.taskTimeUpdateListener = taskTimeUpdateListener;
    }

    /**
     * Returns the last serialised progress, or null before the first upload tick.
     */
    public String getJsonStr() {
        return jsonStr;
    }

    public void clear() {
        needResume = false;
        clearTimer();
        CalendarServiceManager.getInstance().removeOpenSchemeListener(iOpenSchemeListener);
        UpClassStateHelper.removeUpStateChangeListener(onUpClassStateListener);
    }

    /**
     * Safe to call repeatedly; it does nothing when no timer is running.
     */
    private void clearTimer() {
        if (forwardTimerTask != null) {
            forwardTimerTask.clearAll();
            forwardTimerTask = null;
        }
    }

    public interface IUploadProgressListener {
        void onUpLoadProgress(String jsonStr);
    }

    public interface ITaskTimeUpdateListener {
        void onTimeUpdate(TaskDetail taskDetail, long nowTime);
    }


}
