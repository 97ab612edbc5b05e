/*
 * Asks the server whether a task's cwp content may still be viewed, writes the answer into the
 * TaskDetail, saves it and broadcasts it. The request path uses the teacher or student identity,
 * depending on the client role. On a 200 response with data, the flag sets the task status, the
 * shared CwpInfo is filled in, the task is stored through TaskDetailDaoHelper, and CwpInfo is sent
 * under CHECK_VIDEO_ACTION. A failed request only shows a toast.
 */
package com.xh.comm.manager.cwp;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CheckVideoBean;

import java.util.Locale;

public class CwpLockManager {
    public static final String CHECK_VIDEO_ACTION = "check_video_action";

    private CwpLockManager() {
        cwpInfo = new CwpInfo();
    }

    /**
     * There is no shared instance: every call creates a manager with its own fresh CwpInfo, which
     * checkVideo fills in and broadcasts.
     */
    public static CwpLockManager newInstance() {
        return new CwpLockManager();
    }

    public CwpInfo cwpInfo;

    public static class CwpInfo {
        private TaskDetail taskDetail;
        private boolean isFlag;
        public TaskDetail getTaskDetail() {
            return taskDetail;
        }

        public void setTaskDetail(TaskDetail taskDetail) {
            this.taskDetail = taskDetail;
        }

        public boolean isFlag() {
            return isFlag;
        }

        public void setFlag(boolean flag) {
            isFlag = flag;
        }


    }

    public void checkVideo(TaskDetail taskDetail) {
        int userId;
        String classRoomId;
        // The role decides which config supplies the user id and classroom id for the request
        // path.
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            userId = ClassRoomConfig.getInstance().getUserId();
            classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
            classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        }

        // The classroom id and task id are inserted as strings and the user id as a decimal
        // number.
        String urlPath = String.format(Locale.getDefault(), "/api/v1/cwp/classrooms/%s/userId/%d/taskId/%s/cwp_check", classRoomId, userId, taskDetail.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                urlPath, null, new BaseRequestCallBack<CheckVideoBean>() {
                    @Override
                    public void successCallBack(CheckVideoBean checkVideoBean) {
                        // The progress dialog is hidden in both the success and the failure
                        // callback.
                        CommonDialogHelper.getInstance().hideProgress();
                        // A non-200 code or missing data leaves the task untouched and sends no
                        // broadcast.
                        if (checkVideoBean.getCode() == 200) {
                            CheckVideoBean.DataBean dataBean = checkVideoBean.getData();
                            if (dataBean != null) {
                                taskDetail.setEndForCwpLockContent(dataBean.getEndForCwpLockContent());
                                boolean isLook = dataBean.isFlag();
                                // A true flag gives task status 1 and a false flag gives status 2.
                                int taskStatus = dataBean.isFlag() ? 1 : 2;
                                taskDetail.setTaskStatus(taskStatus);
                                cwpInfo.setFlag(isLook);
                                cwpInfo.setTaskDetail(taskDetail);
                                // The stored task is updated before CwpInfo is broadcast.
                                TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);
                                ContextMessage.sendMsg(CHECK_VIDEO_ACTION, cwpInfo);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int err_no, String errmsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // The toast shows the error code and message joined in one line.
                        ToastUtils.showShort("code:" + err_no + "msg:" + errmsg);
                    }
                });

    }
}
