/*
 * Tracks the secondary calendar for one synchronous-playback task: which marker points fire as
 * playback progresses, two countdowns (interaction and pause), and the state needed to resume
 * after a restart. resetData restores or starts state through setData, which also starts the
 * 3-second progress upload loop. onProgressChanged fires marker dots, and the timer callbacks
 * report remaining time. getCalendarSecondaryBean captures a snapshot that a later resetData can
 * restore. clearData stops the timers and wipes everything, including the listener that keeps the
 * upload loop alive.
 */
package com.xh.calendar_secondary.helper;

import android.os.Handler;
import android.text.TextUtils;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.synchronous.synplayer.bean.SynPlayerBean;
import com.xh.calendar_secondary.CalendarSecondaryUtils;
import com.xh.calendar_secondary.bean.CalendarSecondaryBean;
import com.xh.stusynplayer.stu.bean.MarkpointStuRes;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.signtip.task.RemainTimerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级行事例帮助类
 */
public class CalendarSecondaryHelper {

    private Runnable runnable;
    private Handler handler;
    /**
     * Marker points for the current task. This is the caller's list as passed to setDotList, so
     * clearData empties that same list in place.
     */
    private List<MarkpointStuRes> markpointStuRes = new ArrayList<>();
    private ICalendarSecondaryHelperListener iCalendarSecondaryHelperListener;
    private ICalendarSecondaryTimeListener iCalendarSecondaryTimeListener;
    private RemainTimerTask interactionTimerTask;
    private RemainTimerTask pauseTimerTask;
    private RemainTimerTask.OnTimerListener interactionTimerListener;
    private RemainTimerTask.OnTimerListener pauseTimerListener;
    /**
     * Remaining interaction time in seconds, taken from the task's minutes times 60 and
     * overwritten by each timer callback, so a restarted timer continues from the last reported
     * value.
     */
    private long interactionTotalTime;
    private long pauseTotalTime;
    private CalendarSecondaryBean calendarSecondaryBean;
    /**
     * Current event type code. In this class 13 restarts the pause timer on restore, and 14 or 16
     * count as playing; restore turns 16 into 14.
     */
    private int curType;
    private int curOffset;
    private String eventId;
    private int status;
    private int offsetTime;
    private TaskDetail taskDetail;
    private int interactionCount;
    private int interactionMainCount;
    /**
     * Task whose progress events are accepted; onProgressChanged ignores any other task id.
     */
    private String mTaskId = "";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile CalendarSecondaryHelper instance;

    public static CalendarSecondaryHelper getInstance() {
        if (instance == null) {
            synchronized (CalendarSecondaryHelper.class) {
                if (instance == null) {
                    instance = new CalendarSecondaryHelper();
                }
            }
        }
        return instance;
    }

    private CalendarSecondaryHelper() {
    }

    public void setDotList(String taskId, List<MarkpointStuRes> markpointStuRes) {
        mTaskId = taskId;
        this.markpointStuRes = markpointStuRes;
        // Dropping the handler makes the next uploadProgress create a fresh Handler on the calling
        // thread; the runnable is kept.
        handler = null;
    }

    private void setData() {
        // Fresh start unless resetData stored a detail and snapshot for this same task, which it
        // only does when the saved offset was non-zero.
        if (taskDetail == null || !TextUtils.equals(mTaskId, taskDetail.getTaskId()) || calendarSecondaryBean == null) {
            interactionCount = 0;
            curType = 0;
            TaskDetail detail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
            if (detail != null) {
                // Lengths are stored in minutes, for example 5 becomes 300 seconds. If no detail
                // row is found, the previous totals are left as they were.
                interactionTotalTime = detail.getInteractionLength() * 60;
                pauseTotalTime = detail.getPauseLength() * 60;
                HLog.d("xhhyj", "互动时长:" + interactionTotalTime + ",暂停时长:" + pauseTotalTime);
            }
            interactionMainCount = CalendarSecondaryUtils.getInteractionCount(markpointStuRes);
            if (iCalendarSecondaryHelperListener != null) {
                iCalendarSecondaryHelperListener.setSecondType();
            }
        } else {
            HLog.d("xhhyj", "二级行事例恢复：calendarSecondaryBean:  " + calendarSecondaryBean.toString());
            interactionCount = calendarSecondaryBean.getInteractionCount();
            curType = calendarSecondaryBean.getCurType();
            interactionTotalTime = calendarSecondaryBean.getInteractionTotalTime();
            pauseTotalTime = calendarSecondaryBean.getPauseTotalTime();
            interactionMainCount = CalendarSecondaryUtils.getInteractionCount(markpointStuRes);
            curOffset = calendarSecondaryBean.getCurOffset();
            status = calendarSecondaryBean.getStatus();
            offsetTime = calendarSecondaryBean.getOffsetTime();
            eventId = calendarSecondaryBean.getEventId();
            // A snapshot taken while playing marks the dot at the saved offset as already sent, so
            // checkEvent does not fire it again after the resume.
            if (curType == 16 || curType == 14) {
                MarkpointStuRes item = getResFromOffset(curOffset);
                if (item != null) {
                    item.setSended(true);
                }
                curType = 14;
            }
            // An open event is re-shown through the listener and its interaction countdown
            // resumes. The dot is marked sent only when a listener is present, but the timer
            // starts either way.
            if (!TextUtils.isEmpty(eventId)) {
                MarkpointStuRes item = getResFromEventId(eventId);
                if (item != null) {
                    if (iCalendarSecondaryHelperListener != null) {
                        iCalendarSecondaryHelperListener.resetSecondCalendar(calendarSecondaryBean.getmTaskId(), curType, item, status, offsetTime);
                        item.setSended(true);
                    }
                    startInteraction();
                }
            }
            if (iCalendarSecondaryHelperListener != null) {
                iCalendarSecondaryHelperListener.setSecondType();
            }

            // A saved pause state resumes the pause countdown and tells the listener that playback
            // is stopped.
            if (curType == 13) {
                startPause();
                if (iCalendarSecondaryHelperListener != null) {
                    iCalendarSecondaryHelperListener.setPlaying(false);
                }
            }
        }
        // Both branches end by starting the periodic progress upload.
        uploadProgress();
    }

    public void resetData(TaskDetail vTaskDetail, CalendarSecondaryBean vCalendarSecondaryBean) {
        if (vCalendarSecondaryBean != null) {
            curOffset = vCalendarSecondaryBean.getCurOffset();
            curType = vCalendarSecondaryBean.getCurType();
            // A zero offset counts as nothing to resume, so the detail and snapshot are not kept
            // and setData takes the fresh path, unless a matching detail and snapshot were already
            // held.
            if (curOffset != 0) {
                taskDetail = vTaskDetail;
                calendarSecondaryBean = vCalendarSecondaryBean;
            }
            // Playing when the type is 14, 16 or 0, or the offset is 0. For example, offset 12000
            // with type 13 gives false and sends mode 3; any playing case sends mode 4.
            boolean bIsPlay = curType == 14 ||
                    curOffset == 0 || curType == 0 ||
                    curType == 16;
            HLog.d("xhhyj", "恢复到curOffset:" + curOffset + ",是否播放：" + bIsPlay);
            ContextMessage.sendMsg("code_send_syn_play_show_explain", GsonUtil.toJsonStr(new SynPlayerBean(false,
                    !bIsPlay ? 3 : 4, curOffset, "")));
        } else {
            // Without a snapshot, playback is announced from offset 0 in mode 4.
            ContextMessage.sendMsg("code_send_syn_play_show_explain", GsonUtil.toJsonStr(new SynPlayerBean(false,
                    4, 0, "")));
        }
        setData();
    }

    public void clearData() {
        stopInteraction();
        stopPause();
        interactionTotalTime = pauseTotalTime = interactionCount = interactionMainCount = 0;
        // Clearing the listener also ends the upload loop: an already-posted runnable still runs
        // once, finds no listener and does not post again.
        iCalendarSecondaryHelperListener = null;
        curType = status = offsetTime = curOffset = 0;
        eventId = "";
        taskDetail = null;
        calendarSecondaryBean = null;
        handler = null;
        runnable = null;
        if (markpointStuRes != null && markpointStuRes.size() > 0) {
            markpointStuRes.clear();
        }
        HLog.d("xhhyj", "退出同步，数据清理");
    }

    public void onProgressChanged(String taskId, int progress) {
        if (TextUtils.equals(taskId, mTaskId)) {
            checkEvent(progress);
        }
    }

    private void checkEvent(int progress) {
        // The offset is recorded even when there are no markers, so the snapshot still holds the
        // latest position.
        curOffset = progress;
        if (markpointStuRes == null || markpointStuRes.size() <= 0) {
            return;
        }
        for (int i = 0; i < markpointStuRes.size(); i++) {
            MarkpointStuRes item = markpointStuRes.get(i);
            if (!item.isSended()) {
                // Progress values are compared in buckets of 100. Progress 1234 matches an offset
                // of 1299, since both are 12, but not 1300. Only the first unsent match fires per
                // call.
                if (getUnitSecond(progress) == getUnitSecond(item.getOffset())) {
                    HLog.d("xhhyj", "发起打点eventId:" + item.getEventId() + ",offset:" + item.getOffset() + ",Progress:" + progress);
                    item.setSended(true);
                    if (iCalendarSecondaryHelperListener != null) {
                        iCalendarSecondaryHelperListener.initiateDot(mTaskId, item);
                    }
                    return;
                }
            }
        }
    }

    private void uploadProgress() {
        if (handler == null) {
            // Handler() binds to the calling thread's Looper, so the first call must come from a
            // thread that has one.
            handler = new Handler();
        }

        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (iCalendarSecondaryHelperListener != null) {
                        iCalendarSecondaryHelperListener.upLoadProgress(false);
                        // Reposting from inside run keeps a 3-second loop going for as long as a
                        // listener is set.
                        uploadProgress();
                    } else {
                        handler = null;
                    }
                }
            };
        }
        handler.postDelayed(runnable, 3000L);
    }

    public void startUploadProgress(boolean isStart) {
        if (isStart) {
            HLog.d("xhhyj", "开启上报...");
            uploadProgress();
        } else {
            HLog.d("xhhyj", "关闭上报...");
            // removeCallbacks drops every pending post of this runnable. Both references must
            // exist, because setDotList and clearData null the handler.
            if (runnable != null && handler != null) {
                handler.removeCallbacks(runnable);
            }
        }

    }

    private MarkpointStuRes getResFromEventId(String eventId) {
        if (markpointStuRes == null || markpointStuRes.size() <= 0) {
            return null;
        }
        for (int i = 0; i < markpointStuRes.size(); i++) {
            MarkpointStuRes item = markpointStuRes.get(i);
            if (TextUtils.equals(eventId, item.getEventId())) {
                return item;
            }
        }
        return null;
    }

    private MarkpointStuRes getResFromOffset(int progress) {
        if (markpointStuRes == null || markpointStuRes.size() <= 0) {
            return null;
        }
        for (int i = 0; i < markpointStuRes.size(); i++) {
            MarkpointStuRes item = markpointStuRes.get(i);
            // Uses the same 100-unit bucketing as checkEvent and returns the first marker in the
            // list that matches, whether it was sent or not.
            if (getUnitSecond(progress) == getUnitSecond(item.getOffset())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Integer division, so 1299 gives 12. Negative values round toward zero.
     */
    public int getUnitSecond(int progress) {
        return progress / 100;
    }


    private boolean isInteractionTimerStart = false;

    public void startInteraction() {
        if (interactionTimerListener == null) {
            interactionTimerListener = new RemainTimerTask.OnTimerListener() {
                @Override
                public void onRemain(long remainTime) {
                    // The timer's remaining value becomes the new total, and it is reported in
                    // milliseconds (times 1000) together with both interaction counts.
                    interactionTotalTime = remainTime;
                    if (interactionTotalTime <= 0) {
                        interactionTotalTime = 0;
                    }
                    if (iCalendarSecondaryTimeListener != null) {
                        iCalendarSecondaryTimeListener.onInteractionTimeCallback(interactionTotalTime * 1000, interactionCount, interactionMainCount);
                        // The timer is stopped at zero only when a time listener is registered.
                        if (interactionTotalTime <= 0) {
                            stopInteraction();
                        }
                    }
                }
            };
        }
        // Any running task is cleared before the replacement is built, so only one interaction
        // timer is ever held.
        if (interactionTimerTask != null) {
            stopInteraction();
        }
        interactionTimerTask = new RemainTimerTask(interactionTotalTime, interactionTimerListener);
    }

    public long getInteractionTotalTime() {
        return interactionTotalTime;
    }

    public void stopInteraction() {
        if (interactionTimerTask != null) {
            interactionTimerTask.clearAll();
            interactionTimerTask = null;
        }
    }

    private boolean isPauseTimerStart = false;

    public void pauseTime() {
        if (interactionTimerTask != null) {
            // Records which countdowns were running before stopping them, so that reStartTime
            // brings back only those. The flags stay set until the next pauseTime.
            isInteractionTimerStart = true;
            stopInteraction();
        } else {
            isInteractionTimerStart = false;
        }

        if (pauseTimerTask != null) {
            isPauseTimerStart = true;
            stopPause();
        } else {
            isPauseTimerStart = false;
        }
    }

    public void reStartTime() {
        if (isInteractionTimerStart) {
            startInteraction();
        }
        if (isPauseTimerStart) {
            startPause();
        }
    }

    public CalendarSecondaryBean getCalendarSecondaryBean() {
        // The snapshot holds every field that setData reads back on restore.
        return new CalendarSecondaryBean(mTaskId, interactionTotalTime, interactionCount,
                pauseTotalTime, curType, curOffset, status, eventId, offsetTime);
    }

    public int getCurOffset() {
        return curOffset;
    }

    public void startPause() {
        if (pauseTimerListener == null) {
            pauseTimerListener = new RemainTimerTask.OnTimerListener() {
                @Override
                public void onRemain(long remainTime) {
                    // This mirrors the interaction callback: clamp to zero, report in
                    // milliseconds, and stop at zero only when a time listener is set.
                    pauseTotalTime = remainTime;
                    if (pauseTotalTime <= 0) {
                        pauseTotalTime = 0;
                    }
                    if (iCalendarSecondaryTimeListener != null) {
                        iCalendarSecondaryTimeListener.onPauseTimeCallback(pauseTotalTime * 1000);
                        if (pauseTotalTime <= 0) {
                            stopPause();
                        }
                    }
                }
            };
        }
        if (pauseTimerTask != null) {
            stopPause();
        }
        pauseTimerTask = new RemainTimerTask(pauseTotalTime, pauseTimerListener);
    }


    public void stopPause() {
        if (pauseTimerTask != null) {
            pauseTimerTask.clearAll();
            pauseTimerTask = null;
        }
    }

    public void interactionAdd() {
        interactionCount++;
    }

    public int getCurType() {
        return curType;
    }


    public void setCurType(int curType) {
        this.curType = curType;
        HLog.d("xhhyj", "设置当前type:" + this.curType);
        if (iCalendarSecondaryHelperListener != null) {
            // A type change asks the listener for an immediate upload instead of waiting for the
            // 3-second loop.
            iCalendarSecondaryHelperListener.upLoadProgress(true);
        }
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String vEventId) {
        HLog.d("wwz", " 行事例 setEventId： " + vEventId);
        eventId = vEventId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status, int offset) {
        // Both values go into the snapshot and are passed back through resetSecondCalendar on
        // restore.
        this.status = status;
        this.offsetTime = offset;
    }

    public boolean isPauseFinish(){
        // Also true before any pause length is loaded, since the total then starts at zero.
        return pauseTotalTime <= 0;
    }

    public long getPauseTotalTime() {
        return pauseTotalTime;
    }

    public ICalendarSecondaryHelperListener getiCalendarSecondaryHelperListener() {
        return iCalendarSecondaryHelperListener;
    }

    public void setiCalendarSecondaryHelperListener(ICalendarSecondaryHelperListener iCalendarSecondaryHelperListener) {
        this.iCalendarSecondaryHelperListener = iCalendarSecondaryHelperListener;
    }

    public ICalendarSecondaryTimeListener getiCalendarSecondaryTimeListener() {
        return iCalendarSecondaryTimeListener;
    }

    public void setiCalendarSecondaryTimeListener(ICalendarSecondaryTimeListener iCalendarSecondaryTimeListener) {
        this.iCalendarSecondaryTimeListener = iCalendarSecondaryTimeListener;
    }

    /**
     * Callbacks to the player screen: firing a dot, uploading progress (immediately or
     * periodically), refreshing the type, re-showing a restored event, and setting the play state.
     */
    public interface ICalendarSecondaryHelperListener {
        void initiateDot(String taskId, MarkpointStuRes markpointStuRes);

        void upLoadProgress(boolean vIsRightNow);

        void setSecondType();

        void resetSecondCalendar(String taskId, int curType, MarkpointStuRes item, int state, int offsetTime);

        void setPlaying(boolean isPlaying);

    }

    /**
     * Receives countdown updates in milliseconds. onSchemeClickCallback is not called from this
     * class.
     */
    public interface ICalendarSecondaryTimeListener {
        void onInteractionTimeCallback(long totalInteractionTime, int vInteractionCount, int interactionMainCount);

        void onPauseTimeCallback(long totalPauseTime);

        void onSchemeClickCallback(int vTimeType);

    }
}
