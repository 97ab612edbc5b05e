/*
 * Reports to the server that the current student has viewed a task's material, then tells the
 * teacher over the socket. checkMaterial skips assistants, loads the task record from the local
 * database, and skips teacher clients, item types outside sendType and records already flagged.
 * Otherwise it POSTs to the viewed endpoint. Only a reply with code 200 and data true flags the
 * record, saves it and notifies the teacher; every other outcome is just logged. Because of the
 * flag, the report is sent until the server confirms it and is not sent after that.
 */
package com.xh.stu.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

/**
 * Function: 向服务器上报学生已阅读任务材料，上报成功后通知教师端
 */
public final class CheckTaskMaterialManager {

    private static final String TAG = CheckTaskMaterialManager.class.getSimpleName();

    /**
     * Written into the task record's extend field once the server accepts the report;
     * checkMaterial reads it to skip repeat reports.
     */
    private static final String SUBMITTED = "1";      //提交成功标记
    private static String lastData = "";

    /**
     * 上报学生已阅读该任务材料
     */
    public static final void checkMaterial(String taskId) {

        //助教过滤
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            return;
        }

        // Read once and captured by the callback for the URL and logs; sendSubmitSuccessToTea
        // reads the student id again when it runs.
        final int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        //查询任务详情
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (taskDetail != null) {
            int type = taskDetail.getItemType();
            // Calling equals on the constant makes a null extend count as not yet reported,
            // without throwing.
            boolean isSubmited = SUBMITTED.equals(taskDetail.getExtend());
            boolean isTeacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
            boolean isNeedSend = sendType(type);

            //教师不上报、不需要上报的类型、已经上报的都不处理
            if (isTeacherClient || isNeedSend == false || isSubmited) {
                HLog.d(TAG, "不是需要上报的类型或已经上报过，无需上报 type:" + type + "submitted:" + isSubmited);
                return;
            }

            //已阅读上报路径
            String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/stus/%s/viewed",
                    taskDetail.getClassroomId(), taskDetail.getStuCurrentDeskTopId(), taskDetail.getStuCurrentTaskId(), stuId);
            // For example, classroom c1, desktop d2, task t3 and student 7 give
            // /api/v1/classrooms/c1/desktops/d2/tasks/t3/stus/7/viewed. The task segment comes
            // from the record's current task id, not from the taskId argument.
            LogUtils.e("cb", "上报url是：" + url);
            HttpBusinessBaseReq.baseHttpBusinessRequest(
                    "",
                    HttpRequest.RequestMethod.POST,
                    url,
                    null,
                    new BaseRequestCallBack<CheckMaterialBean>() {
                        @Override
                        public void successCallBack(CheckMaterialBean checkMaterialBean) {
                            // A null response is dropped without a log, and the record stays
                            // unflagged.
                            if (checkMaterialBean == null) {
                                return;
                            }
                            // Non-200 codes are passed to failedCallBack, so they are logged the
                            // same way as transport failures.
                            if (checkMaterialBean.getCode() == 200) {
                                //服务器认定的上报状态
                                boolean resultSubmitState = checkMaterialBean.data;
                                HLog.d(TAG, "服务器认定的上报状态：" + resultSubmitState + "stuId:" + stuId);
                                // When data is false the record is left unflagged, so the next
                                // checkMaterial call for this task sends the report again.
                                if (resultSubmitState == true) {
                                    //上报成功之后修改数据库
                                    taskDetail.setExtend(SUBMITTED);
                                    TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                                    //通知教师端
                                    sendSubmitSuccessToTea(taskId);
                                } else {
                                    HLog.d(TAG, "服务器认定重新上报了 stuId:" + stuId);
                                }
                            } else {
                                failedCallBack(checkMaterialBean.getCode(), checkMaterialBean.getMsg());
                            }
                        }

                        @Override
                        public void failedCallBack(int code, String msg) {
                            HLog.d(TAG, "学生已经阅读上报失败   code:" + code + "  msg:" + msg);
                        }
                    }
            );
        } else {
            HLog.d(TAG, "查询到的taskDetail为null了");
        }
    }

    /**
     * 需要发送的类型
     */
    private static final boolean sendType(int type) {
        // True for just the nine listed codes; for example, type 2 returns true and type 5 returns
        // false.
        if (type == 2 ||
                type == 3 ||
                type == 4 ||
                type == 8 ||
                type == 14 ||
                type == 24 ||
                type == 27 ||
                type == 10 ||
                type == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通知教师端
     */
    private static final void sendSubmitSuccessToTea(String taskId) {
        // The teacher hears about the taskId argument, not the record's current task id used in
        // the URL.
        NewUploadStuBean newUploadStuBean = new NewUploadStuBean(taskId, StudentClassRoomConfig.getInstance().getStudentId());
        SocketMessage msg = SocketMessage.getInstance()
                .setDataBean(newUploadStuBean)
                .setMessageType(115)
                .setMessageCreateByWwz();
        // Read at send time, so the message goes to whichever teacher the config holds at that
        // moment.
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(msg, teacherId);
    }

    /**
     * 检验提交状态的结果处理bean
     */
    private final static class CheckMaterialBean extends BaseResBean {
        /**
         * Only true flags the record; false leaves the task open for another report.
         */
        private boolean data;

        @Override
        public String toString() {
            return "CheckMaterialBean{" +
                    "data='" + data + '\'' + '}';
        }
    }
}
