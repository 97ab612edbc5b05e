/*
 * Measures how long the micro-lesson player stays open for one task and reports that time.
 * onHandleIntent runs on the IntentService worker thread. It adds 100 ms to calcTime after each
 * 100 ms sleep until executeTag is cleared. onDestroy runs when the service is stopped: it clears
 * the flag, which ends the loop, and sends a PUT with the classroom, desktop, task and student ids
 * plus the counted length. When the reply body carries code 200, a socket message with the task
 * and student ids goes to the teacher.
 */
package com.xh.intentservicehelper;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.CwpTimeBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CwpPlayTimeRequestBean;

/**
 * 微课播放器计时上报
 */
public class CwpPlayTimeService extends IntentService {
    private boolean executeTag = true;
    private String taskId;
    private int calcTime;

    public CwpPlayTimeService() {
        super("");
    }

    public CwpPlayTimeService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // These are reset for each intent, so every start counts from zero for its own taskId.
        executeTag = true;
        calcTime = 0;
        taskId = intent.getStringExtra("taskId");
        ZhLog.logNoToSave("播放器计时:开始:" + taskId);
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // The loop ends only once onDestroy sets executeTag to false, and an empty taskId returns
        // before any counting. Example: stopped 2.35 s after the start, 23 full sleeps are
        // counted, giving 2300.
        while (executeTag) {
            try {
                Thread.sleep(100);
                // The flag is checked again after waking, so the sleep in which the service was
                // stopped is not added.
                if (executeTag) {
                    calcTime = calcTime + 100;
                }

                ZhLog.operLogToSave("播放器计时:calcTime:" + calcTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared first so the worker loop stops adding time to calcTime, which is
        // read below.
        executeTag = false;

        // With no network the report is dropped and not retried.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        CwpPlayTimeRequestBean cwpPlayTimeRequestBean = new CwpPlayTimeRequestBean();
        cwpPlayTimeRequestBean.setClassroomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        cwpPlayTimeRequestBean.setDesktopId(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        cwpPlayTimeRequestBean.setTaskId(taskId);
        cwpPlayTimeRequestBean.setTimeLength(calcTime);
        cwpPlayTimeRequestBean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
        ZhLog.operLogToSave("微课观看时间上报参数:" + GsonUtil.toJsonStr(cwpPlayTimeRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v1/task/viewed/time", cwpPlayTimeRequestBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                // An HTTP success alone is not enough: only a body code of 200 counts as reported
                // and notifies the teacher over the socket.
                if (baseResBean.getCode() == 200) {
                    CwpTimeBean cwpTimeBean = new CwpTimeBean();
                    cwpTimeBean.setTaskId(taskId);
                    cwpTimeBean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
                    StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(SocketMessage.getInstance()
                            .setMessageType(11)
                            .setDataBean(cwpTimeBean)
                            .setMessageCreateByCanvas(), StudentClassRoomConfig.getInstance().getTeacherId());
                    ZhLog.operLogToSave("观看微课时间上报成功");
                } else {
                    ZhLog.operLogToSave("观看微课时间上报失败:" + baseResBean.getCode() + " msg:" + baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                ZhLog.operLogToSave("观看微课时间上报失败:" + code + " msg:" + msg);
            }
        });
    }
}
