/*
 * Runs the ordered list of classroom tasks ("schemes") during a class: it fetches the calendar,
 * opens the current or next scheme, and reports progress to the server. A class-state listener
 * starts the fetch through CalendarTask. The first scheme is opened only after two flags are both
 * set: calendarFetched, set by the fetch callback, and taskGetFinish, set by setTaskFinishStates.
 * Restore messages, sign status and report results come in through listeners that all act on the
 * shared calendarBean and calendarProgressBean. nextScheme is queued through pauseCache or
 * haveNextClick when it cannot run yet. Listeners registered in the constructor stay attached
 * until clear() is called.
 */
package com.xh.calendar_service.viewmodel;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.OpOcClassHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.calendar_service.R;
import com.xh.calendar_service.bean.CalendarBean;
import com.xh.calendar_service.bean.CalendarProgressBean;
import com.xh.calendar_service.bean.Scheme;
import com.xh.calendar_service.bean.SchemeStateBean;
import com.xh.calendar_service.bean.ServiceReportBean;
import com.xh.calendar_service.helper.GetCalendarHelper;
import com.xh.calendar_service.helper.MessageHandlerHelper;
import com.xh.calendar_service.helper.OpenSchemeHelper;
import com.xh.calendar_service.helper.SchemeStateHelper;
import com.xh.calendar_service.helper.TaskRefreshHelper;
import com.xh.calendar_service.helper.UploadHelper;
import com.xh.calendar_service.task.CalendarTask;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.signtip.SignTipStuManager;

public class CalendarModel {

    private static final String TAG = "CalendarModel";

    /**
     * Static, so every instance shares it. The listener writes it last, so while the listener runs
     * it still holds the state from before the change.
     */
    private static UpClassStateHelper.UpClassState upClassState = UpClassStateHelper.UpClassState.DEFAULT_UP_CLASS;
    /**
     * The lambda parameter hides the static field, which is why the field is written as
     * CalendarModel.upClassState. The order matters: fetch first, then reset on class end, then
     * replay a deferred next, and only then store the new state so the pause check can see the old
     * one.
     */
    private final UpClassStateHelper.OnUpClassStateListener onUpClassStateListener = upClassState -> {
        getCalendar(upClassState);
        if (UpClassStateHelper.isEndUpClass()) {
            taskGetFinish = false;
            SchemeStateHelper.getInstance().doStateChange(CalendarBean.getDefaultSchemeState());
        }

        // Example: the stored state is PAUSE_CLASS, the new state counts as up class, and
        // pauseCache is true, so the deferred nextScheme runs once and the flag is cleared.
        if (CalendarModel.upClassState == UpClassStateHelper.UpClassState.PAUSE_CLASS && UpClassStateHelper.isUpClass() && this.pauseCache) {
            HLog.d(TAG, "由暂停到恢复有调用下一个的缓存，那么发送行事历");
            pauseCache = false;
            nextScheme();
        }

        if (UpClassStateHelper.isEndUpClass()) {
            pauseCache = false;
        }
        CalendarModel.upClassState = upClassState;
    };
    /**
     * Set by nextScheme while the class is paused, unless the current scheme has task type 26. It
     * is consumed on resume or by a successful report that asks for the next scheme, and cleared
     * when the class ends.
     */
    private boolean pauseCache;

    private final SignStatusHelper.OnSignStatusListener onSignStatusListener = new SignStatusHelper.OnSignStatusListener() {
        @Override
        public void isSign(boolean sign) {
            // Cached so that readyTOSend can tell whether sign-in is running when no scheme has
            // been recorded yet.
            isSign = sign;
        }
    };

    /**
     * One half of the readyTOSend gate; taskGetFinish is the other half. Both are reset when the
     * class ends or is locked, so the next class fetches again.
     */
    private boolean calendarFetched = false;
    /**
     * Records a nextScheme call that came before the calendar arrived. Only the sign-in branch of
     * readyTOSend replays and clears it; in the other branch nextScheme runs anyway.
     */
    private boolean haveNextClick;
    /**
     * On success the model stores the bean and its progress, marks the calendar fetched, then
     * tries readyTOSend, which still waits for taskGetFinish. On failure only the helper is told,
     * so calendarFetched stays false and a later state change can fetch again.
     */
    private CalendarTask.ICalendarGetListener calendarListener = new CalendarTask.ICalendarGetListener() {
        @Override
        public void getCalendarSuccess(CalendarBean bean) {
            calendarBean = bean;
            calendarProgressBean = calendarBean.getCalendarProgressBean();
            getCalendarHelper.doGetSuccess(calendarBean);
            calendarFetched = true;
            readyTOSend();
        }

        @Override
        public void failed(String failReason) {
            getCalendarHelper.doGetFailed(failReason);
        }
    };

    private MessageHandlerHelper.IMessageHandlerListener iMessageHandlerListener = new MessageHandlerHelper.IMessageHandlerListener() {
        @Override
        public void onReceiveRestoreSchemeMsg() {
            if (calendarBean == null) {
                return;
            }
            if (!taskGetFinish) {
                return;
            }
            Scheme scheme = calendarProgressBean.getScheme();
            if (scheme != null) {
                HLog.d(TAG, "onReceiveRestoreSchemeMsg：一级行事历准备恢复");
                if (scheme.isNotRestoreType()) {
                    nextScheme();
                } else {
                    sendOpenScheme(true, scheme);
                }
            } else {
                HLog.d(TAG, "onReceiveRestoreSchemeMsg:none");
            }
        }

        @Override
        public void onReceiveRestoreSedSchemeMsg() {
            if (calendarBean == null) {
                return;
            }
            HLog.d(TAG, "onReceiveRestoreSedSchemeMsg：二级行事历准备恢复");
            String sedSchemeJsonStr = calendarProgressBean.getSedSchemeJsonStr();
            Scheme scheme = calendarProgressBean.getScheme();
            if (scheme != null) {
                if (scheme.isNeedUploadProgress()) {
                    calendarProgressBean.setSedSchemeJsonStr("");
                    monitorReportBean = new ServiceReportBean("", "", scheme.getMonitorContext());
                    fullMonitorReportBean();
                    upLoadProgress(false);
                    sedSchemeJsonStr = "";
                }
                sendOpenSedScheme(scheme, sedSchemeJsonStr);
            } else {
                HLog.d(TAG, "onReceiveRestoreSchemeMsg:none");
            }
        }

        @Override
        public void onDownResourceError(PptProgressBean bean) {
            if (UpClassStateHelper.isUpClass() || UpClassStateHelper.isPauseClass()) {
                String taskId = bean.getTaskId();
                Scheme scheme = calendarProgressBean.getScheme();
                if (scheme != null && TextUtils.equals(taskId, scheme.getTaskId())) {
                    HLog.d(TAG, "资源下载失败,弹框提示；taskId=" + taskId);
                    tipResourceError();
                }
            }
        }
    };

    private CalendarTask.IReportListener reportListener = new CalendarTask.IReportListener() {
        // When the server asks for the next scheme and one was deferred during a pause, nextScheme
        // runs here. If the class is still paused, nextScheme sets pauseCache again and returns.
        @Override
        public void onReportSuccess(boolean needNextScheme, ServiceReportBean bean) {
            UploadHelper.getInstance().doUpLoadFinish(true, bean, needNextScheme);
            if (needNextScheme) {
                if (pauseCache) {
                    nextScheme();
                }
            }
        }

        @Override
        public void onFailed(String message, ServiceReportBean bean, boolean needNextScheme) {
            UploadHelper.getInstance().doUpLoadFinish(false, bean, needNextScheme);
        }
    };
    private CalendarBean calendarBean;
    private CalendarProgressBean calendarProgressBean;
    private final CalendarTask calendarTask;
    private final MessageHandlerHelper messageHandlerHelper;
    private final GetCalendarHelper getCalendarHelper;
    private boolean isSign;
    private long classTimeLong;
    private ServiceReportBean monitorReportBean;
    private boolean upProgressClassEnd;
    private boolean isAutoClass;

    /**
     * Registers listeners with the class-state and sign-status helpers; clear() removes them.
     */
    public CalendarModel() {
        calendarTask = new CalendarTask();
        calendarTask.setGetCalendarListener(calendarListener);
        calendarTask.setReportListener(reportListener);
        messageHandlerHelper = new MessageHandlerHelper();
        messageHandlerHelper.setMessageHandlerListener(iMessageHandlerListener);
        UpClassStateHelper.addUpStateChangeListener(onUpClassStateListener);
        SignStatusHelper.getInstance().addSignStatusListener(onSignStatusListener);
        getCalendarHelper = GetCalendarHelper.getInstance();
    }

    /**
     * Re-reads isAutoClass on every class-state change. Nothing is fetched for class types other
     * than formal one-to-one or auto class.
     */
    private void getCalendar(UpClassStateHelper.UpClassState upClassState) {
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();

        isAutoClass = studentClassRoomConfig.isAutoClass();

        boolean b = studentClassRoomConfig.isFormalToOne() || isAutoClass;

        if (!b) {
            HLog.d(TAG, "getCalendar return;classType invalid");
            return;
        }

        // Fetches only on UP_CLASS or END_UP_CLASS, and skips the fetch when both the calendar and
        // the task list are already in hand. The fetch at END_UP_CLASS lets readyTOSend refresh
        // tasks and reset the gate.
        if (!(upClassState == UpClassStateHelper.UpClassState.UP_CLASS || upClassState == UpClassStateHelper.UpClassState.END_UP_CLASS) ||
                (calendarFetched && taskGetFinish)
        ) {
            HLog.d(TAG, "getCalendar return;upClassState=" + upClassState + ",calendarFetched=" + calendarFetched
                    + ",taskGetFinish=" + taskGetFinish);
            return;
        }
        calendarTask.getCalendar();
        HLog.d(TAG, "去获取任务旁白列表");
        // The aside list is requested next to the calendar fetch through the app message bus.
        ContextMessage.sendMsg("action_get_aside_list", null);
    }

    private boolean taskGetFinish;

    /**
     * Idempotent: only the first call after a reset sets the flag and tries readyTOSend.
     */
    public void setTaskFinishStates() {
        if (taskGetFinish) {
            return;
        }
        HLog.d(TAG, "任务获取成功....");
        taskGetFinish = true;
        readyTOSend();
    }

    /**
     * Runs once both flags are true, whichever callback arrives last. If the class has ended or
     * the classroom is locked, it resets both flags and opens nothing. Otherwise it restores the
     * recorded scheme, skips it when it cannot be restored or is a sign-in start already signed,
     * or with no recorded scheme either continues a running sign-in or advances.
     */
    public void readyTOSend() {
        if (taskGetFinish && calendarFetched) {
            if (calendarBean != null) {
                calendarBean.changeTaskStatus(false);
                if (UpClassStateHelper.isEndUpClass()) {
                    TaskRefreshHelper.getInstance().doRefresh();
                    calendarFetched = false;
                    taskGetFinish = false;
                    HLog.d(TAG, "readyTOSend return:当前状态是下课");
                    return;
                }
            }
            // Any lock state other than NONE cancels sending; both flags are cleared so the next
            // fetch can try again.
            if (StudentClassRoomConfig.getInstance().getLockState() != StudentClassRoomConfig.ClassLockState.NONE) {
                calendarFetched = false;
                taskGetFinish = false;
                HLog.d(TAG, "readyTOSend return:当前课堂有锁");
                return;
            }
            HLog.d(TAG, "readyTOSend:开始发送");
            Scheme scheme = calendarProgressBean.getScheme();
            if (scheme != null) {
                if (scheme.isNotRestoreType() || (scheme.isSignStart() && calendarBean.isSigned())) {
                    HLog.d(TAG, "readyTOSend:之前不需要恢复的（点到已经签到过/护眼），直接进行下一个");
                    nextScheme();
                } else {
                    HLog.d(TAG, "readyTOSend:进行一级行事历恢复");
                    sendOpenScheme(true, scheme);
                }
            } else {
                if (isSign) {//正在点到当中
                    HLog.d(TAG, "readyTOSend:正在点到当中");
                    // Moves one step past the saved progress. Example: progressIndex 2 becomes 3,
                    // and task 3 becomes the current scheme, is uploaded with a sign-in monitor
                    // report and opens as a secondary scheme.
                    int index = calendarBean.getProgressIndex() + 1;
                    calendarBean.setProgressIndex(index);
                    scheme = calendarBean.getTaskInfoDTOS().get(index);
                    calendarProgressBean.setScheme(scheme);
                    scheme.changeShowStatus();
                    fullSignProgress();
                    upLoadProgress(false);
                    sendOpenSedScheme(scheme, "");
                    if (haveNextClick) {
                        HLog.d(TAG, "readyTOSend:正在点到当中，行事历还未获取到却点击了下一个");
                        nextScheme();
                        haveNextClick = false;
                    } else {
                        TaskRefreshHelper.getInstance().doRefresh();
                    }
                } else {
                    nextScheme();
                }
            }
        } else {
            HLog.d(TAG, "readyTOSend return:taskGetFinish=" + taskGetFinish + ",calendarFetched=" + calendarFetched);
        }
    }

    private SafeConfirmDialog resourceErrDialog;

    /**
     * Shows at most one dialog at a time, and it cannot be dismissed with back or outside taps.
     * Retry reopens the current scheme in restore mode; exit posts the exit-classroom message. The
     * top activity must be a BaseActivity.
     */
    private void tipResourceError() {
        if (resourceErrDialog != null && resourceErrDialog.isShowing()) {
            return;
        }
        resourceErrDialog = new SafeConfirmDialog(((BaseActivity) ContextMessage.getTopActivity()));
        resourceErrDialog.setText("资料下载失败\n请重试或退出");
        resourceErrDialog.setTextSize(22);
        resourceErrDialog.setCancelable(false);
        resourceErrDialog.setTextColor(Utils.getColor(R.color.color_333333));
        resourceErrDialog.setConfirm("重试");
        resourceErrDialog.setCancel("退出");
        resourceErrDialog.setBackAble(false);
        resourceErrDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... text) {
                super.onConfirm(text);
                HLog.d(TAG, "资源下载失败,弹框提示->重试");
                sendOpenScheme(true, calendarProgressBean.getScheme());

            }

            @Override
            public void onCancel() {
                HLog.d(TAG, "资源下载失败,弹框提示->退出");
                ContextMessage.sendMsg("exit_class_room", true);
            }
        });
        resourceErrDialog.toShow();
    }

    /**
     * Before the calendar arrives the call is only recorded in haveNextClick. While paused it is
     * deferred through pauseCache, unless the current scheme has task type 26. In an auto class,
     * the last task (with a non-empty scheme list) ends the class and starts evaluation instead of
     * advancing.
     */
    public void nextScheme() {
        if (!calendarFetched) {
            haveNextClick = true;
        } else {
            if (UpClassStateHelper.isPauseClass()) {
                HLog.d(TAG, "当前状态是暂停状态行事历不跳转");
                if (calendarProgressBean != null && (calendarProgressBean.getScheme() == null || calendarProgressBean.getScheme().getTaskType() != 26)) {
                    pauseCache = true;
                }
                return;
            }

            if (calendarBean == null) {
                HLog.d(TAG, "获取到行事历为空，return");
                return;
            }

            if (isLastOne() && isAutoClass && calendarBean.getMaxSchemeSize() != 0) {
                HLog.d(TAG, "自主课并且当前是最后一个任务，下课");
                OpOcClassHelper.oneUp(3, null);
                startClassEvaluation();
                return;
            }

            // getNextScheme on the calendar decides which scheme comes next; a null result only
            // shows a toast.
            Scheme nextScheme = calendarBean.getNextScheme();
            if (nextScheme == null) {
                HLog.d(TAG, "获取到下一个事件为空，无法切换下一个");
                ToastUtils.showShort("行事历无下一个任务");
                return;
            }
            sendOpenScheme(false, nextScheme);
        }

    }

    /**
     * Only for auto class; sends the end-sign task id with the feedback message.
     */
    public void startClassEvaluation() {
        if (isAutoClass){
            Intent intent = new Intent();
            intent.putExtra("taskId", calendarBean.getEndSignTaskId());
            intent.putExtra("taskName", "结束签到");
            ContextMessage.sendMsg("student_check_feed_back", intent);
        }
    }

    /**
     * A retry keeps the class time restored by retryFailedProgress, while a first upload in an
     * auto class samples the current time. The type 0 report carries the whole progress bean as
     * JSON; the monitor report gets the same classroom-end flag, and both go to reportProgress
     * together. calendarBean and the current scheme must be set.
     */
    private void upLoadProgress(boolean isRetry) {
        if (!isRetry && isAutoClass) {
            classTimeLong = SignTipStuManager.getInstance().getNowTime();
        }

        ServiceReportBean serviceReportBean = new ServiceReportBean();
        serviceReportBean.setType(0);
        if (isAutoClass) {
            serviceReportBean.setClassroomUseTime(classTimeLong);
        }
        serviceReportBean.setAllTaskCount(calendarBean.getTaskInfoDTOS().size());
        Scheme scheme = calendarProgressBean.getScheme();
        serviceReportBean.setClassroomEnd(upProgressClassEnd);
        serviceReportBean.setNowTaskIndex(scheme.getIndex());
        TaskDetail taskDetail = scheme.getTaskDetail();
        if (taskDetail != null) {
            serviceReportBean.setNowTaskName(taskDetail.getMemo());
        }
        serviceReportBean.setReportContent(GsonUtil.toJsonStr(calendarProgressBean));
        serviceReportBean.setReportBean(calendarProgressBean);

        if (monitorReportBean != null) {
            monitorReportBean.setClassroomEnd(upProgressClassEnd);
        }

        calendarTask.reportProgress(isRetry, serviceReportBean, monitorReportBean);
    }

    /**
     * The secondary JSON is stored in the progress bean before serialising so that the report
     * includes it. The given report replaces the monitor report and is filled from the current
     * scheme.
     */
    public void upLoadProgress(ServiceReportBean report, String sedSchemeJsonStr) {
        if (calendarProgressBean == null) {
            return;
        }
        calendarProgressBean.setSedSchemeJsonStr(sedSchemeJsonStr);
        monitorReportBean = report;
        fullMonitorReportBean();
        upLoadProgress(false);
    }

    /**
     * Builds a fresh monitor report for sign-in, replacing any earlier one.
     */
    private void fullSignProgress() {
        monitorReportBean = new ServiceReportBean("", "", "上课签到");
        fullMonitorReportBean();
    }

    /**
     * Task type 13 is split by position. Example: at index 0 it is reported as -1, at index 4 as
     * -2; other types pass through unchanged. The monitor report is always marked as type 1.
     */
    private void fullMonitorReportBean() {
        if (monitorReportBean != null) {
            monitorReportBean.setAllTaskCount(calendarBean.getTaskInfoDTOS().size());
            monitorReportBean.setNowTaskIndex(calendarProgressBean.getScheme().getIndex());
            int taskType = calendarProgressBean.getScheme().getTaskType();
            if (taskType == 13) {
                if (calendarProgressBean.getScheme().getIndex() == 0) {
                    taskType = -1;
                } else {
                    taskType = -2;
                }
            }
            monitorReportBean.setTaskType(taskType);
            TaskDetail taskDetail = calendarProgressBean.getScheme().getTaskDetail();
            if (taskDetail != null) {
                monitorReportBean.setNowTaskName(taskDetail.getMemo());
                monitorReportBean.setTaskId(taskDetail.getTaskId());
            }
            monitorReportBean.setType(1);
        }
    }

    /**
     * In restore mode the recorded scheme and task status stay as they are and no progress upload
     * is flagged. In new mode the scheme becomes current and waits for an upload. In both modes
     * the task list refreshes, the scheme opens and the new scheme state is published.
     */
    private void sendOpenScheme(boolean isRestore, Scheme scheme) {
        scheme.setNeedUploadProgress(!isRestore);
        if (!isRestore) {
            calendarProgressBean.setScheme(scheme);
            calendarBean.changeTaskStatus(true);
        }
        HLog.d(TAG, "打开一级taskId：" + scheme.getTaskId() + ",taskType=" + scheme.getTaskType());
        TaskRefreshHelper.getInstance().doRefresh();
        OpenSchemeHelper.getInstance().openScheme(scheme.getTaskDetail());
        calendarBean.setSchemeStateBean();
        SchemeStateHelper.getInstance().doStateChange(calendarBean.getSchemeStateBean());
    }

    public SchemeStateBean getSchemeState() {
        return calendarBean == null ? null : calendarBean.getSchemeStateBean();
    }

    /**
     * With no task detail nothing opens and only a log line is written.
     */
    private void sendOpenSedScheme(Scheme scheme, String sedSchemeJsonStr) {//发送二级行事历
        TaskDetail taskDetail = scheme.getTaskDetail();
        if (taskDetail == null) {
            HLog.d(TAG, "发送二级行事历，但是没有拿到任务，需要服务端检查任务为啥没拿到");
            return;
        }
        OpenSchemeHelper.getInstance().openSedScheme(taskDetail, sedSchemeJsonStr);
    }

    public boolean isLastOne() {
        if (calendarBean == null) {
            return false;
        }
        return calendarBean.isLastOne();
    }

    /**
     * Drops the listeners and unregisters them from the shared helpers. pauseCache and the static
     * class state are not reset.
     */
    public void clear() {
        calendarFetched = false;
        taskGetFinish = false;
        haveNextClick = false;
        calendarListener = null;
        iMessageHandlerListener = null;
        reportListener = null;
        messageHandlerHelper.clear();
        SignStatusHelper.getInstance().removeSignStatusListener(onSignStatusListener);
        UpClassStateHelper.removeUpStateChangeListener(onUpClassStateListener);
    }

    /**
     * Restores the progress snapshot and class time saved in the failed report, then uploads again
     * as a retry so the time is not sampled again.
     */
    public void retryFailedProgress(ServiceReportBean reportBean) {
        if (reportBean != null) {
            calendarProgressBean = reportBean.getReportBean();
            classTimeLong = reportBean.getClassroomUseTime();
        }
        upLoadProgress(true);
    }

    /**
     * Opens the sign scheme as a new scheme, so its progress will be uploaded.
     */
    public void startSign() {
        if (calendarBean == null) {
            ToastUtils.showShort("无行事历");
            return;
        }
        Scheme signScheme = calendarBean.getSignScheme();
        if (signScheme == null) {
            ToastUtils.showShort("无签退任务");
            return;
        }
        sendOpenScheme(false, signScheme);
    }

    /**
     * The classroom-end flag stays set for this and later uploads until setUpProgressClassEnd
     * clears it.
     */
    public void activeEndClass() {
        upProgressClassEnd = true;
        upLoadProgress(false);
    }

    public void setUpProgressClassEnd(boolean upProgressClassEnd) {
        this.upProgressClassEnd = upProgressClassEnd;
    }

}
