/*
 * Waits a given number of seconds and fetches the sign-in task once the remaining time drops to
 * 289 or less. The constructor starts the countdown only when intervalTime is above that
 * threshold. The tick callback posts to Utils.sHandler, calls getSignTask, and then stops the
 * timer so the fetch happens once. On the teacher client a sign task is created without being sent
 * and only the result is logged. On other clients the sign task for the current desktop is loaded
 * and passed to the listener as a TipSignBean, and clearAll drops the listener and stops the
 * timer.
 */
package com.xh.signtip.task;

import android.app.Activity;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.signtip.SignConfig;
import com.xh.signtip.bean.TipSignBean;

import frame.utils.MLog;

import java.util.HashMap;

/**
 * Description: 上课签到倒计时任务
 */
public class ClassSignSafeTask {
    private static final String TAG = "ClassSignSafeTask";
    private static String PARENT_TAG = SignConfig.PARENT_TAG;//日志分类父类标记
    /**
     * Both the constructor and startTimer compare intervalTime with it, e.g. 289 starts nothing,
     * while 600 starts a timer that fetches once a tick reports 289 or less.
     */
    private final long MIN_START_TIMER_TIME = 289L;//剩余时间不大于此值时获取签到任务，单位：秒

    private final long intervalTime;
    private RemainTimerTask mOverTimerTask;
    private OnGetSignListener onGetSignListener;

    public interface OnGetSignListener {
        void doSignPage(TipSignBean bean);
    }

    public ClassSignSafeTask(Activity context, long intervalTime, OnGetSignListener listener) {
        MLog.d(PARENT_TAG, TAG, "doClassBeginSafeTask: intervalTime: " + intervalTime);
        this.intervalTime = intervalTime;
        this.onGetSignListener = listener;

        // When no timer starts, this class never fetches the sign task.
        if (intervalTime > MIN_START_TIMER_TIME) { //时间太短不设置倒计时
            startTimer();
        }
    }

    /**
     * 开启多长时间后会检测是否有需要弹签到提示的倒计时
     */
    private void startTimer() {
        MLog.d(PARENT_TAG, TAG, "startClassSafeTimer: intervalTime: " + intervalTime);
        if (intervalTime > MIN_START_TIMER_TIME) {
            if (mOverTimerTask != null) {
                mOverTimerTask.clearAll();
            }
            mOverTimerTask = new RemainTimerTask(intervalTime, remainTime -> {
                LLog.d(TAG, "startClassSafeTimer: remainTime1: " + remainTime);
                Utils.sHandler.post(() -> {
                    // getSignTask runs first, then clearAllTimer stops the countdown so later
                    // ticks do nothing.
                    if (remainTime <= MIN_START_TIMER_TIME) {
                        getSignTask();
                        clearAllTimer();
                    }
                });
            });
        }
    }

    /**
     * 获取签到信息，这里需要根据老师端还是学生端进行细分
     */
    private void getSignTask() {
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            String deskTopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
            MLog.d(PARENT_TAG, TAG, "getSignTask:deskTopId=" + deskTopId);
            // Task type 13 and sign type 1 are set in the body and passed again to the call.
            CreateSignTaskRequestBean body = new CreateSignTaskRequestBean();
            body.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            body.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
            body.setTaskType(13);
            body.setSignType(1);
            body.setUserId(ClassRoomConfig.getInstance().getUserId());

            // 创建签到任务
            CreateTaskHelper.getInstance().createTaskNotSendTo(13, 1, body, true, new CreateTaskHelper.ICreateTaskCallBackListener() {
                @Override
                public void createTaskSuccess(TaskDetail taskDetail) {
                    // The created task is not passed on; only success or failure is logged.
                    MLog.d(PARENT_TAG, TAG, "getSignTask success");
                }

                @Override
                public void createTaskFailed(int code, String msg) {
                    HLog.e("cb", "code:" + code + "msg:" + msg);
                    MLog.d(PARENT_TAG, TAG, "createTaskFailed code:" + code + "msg:" + msg);
                }
            });
        } else {
            final String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
            MLog.d(PARENT_TAG, TAG, "getSignTask:deskTopId=" + desktopId);
            ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(desktopId, taskDetail -> {
                // The listener is checked inside the callback, so a result arriving after clearAll
                // is dropped.
                if (onGetSignListener != null) {
                    String signTaskId = taskDetail.getTaskId();
                    HashMap<String, String> subTaskIdRelationMap = taskDetail.getSubTaskIdRelationMap();
                    // A null map is replaced by an empty one; the desktop's own sub-task id is
                    // then added, replacing any entry under that desktop id.
                    if (subTaskIdRelationMap == null) {
                        subTaskIdRelationMap = new HashMap<>();
                    }
                    subTaskIdRelationMap.put(desktopId, taskDetail.getSubTaskId());
                    // Class mode is 1 for a small class and 0 otherwise.
                    int classMode = StudentClassRoomConfig.getInstance().isSmallClass() ? 1 : 0;

                    TipSignBean bean = new TipSignBean();
                    bean.setClassMode(classMode);
                    bean.setTaskId(signTaskId);
                    bean.setSubTaskIdRelationMap(subTaskIdRelationMap);
                    onGetSignListener.doSignPage(bean);
                }
            });
        }
    }

    /**
     * 清空计时任务
     */
    public void clearAllTimer() {
        MLog.d(PARENT_TAG, TAG, "clearAllTimer: ");
        if (mOverTimerTask != null) {
            mOverTimerTask.clearAll();
            mOverTimerTask = null;
        }
    }

    public void clearAll() {
        // The listener is nulled before the timer stops, so a pending student fetch no longer
        // reaches it.
        onGetSignListener = null;
        clearAllTimer();
    }
}
