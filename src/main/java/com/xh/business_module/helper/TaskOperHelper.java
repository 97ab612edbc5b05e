/*
 * Sends teacher task operations to the server and spreads each successful result to the classroom.
 * taskLockOper flips the task's status (1 becomes 2, anything else becomes 1) and sends it as a
 * PUT. On code 200 a background task writes the new status and a hand-action flag into the local
 * TaskDetail row. It then posts a local update and sends a socket message to every client.
 * setAiTaskConfig follows the same shape for AI visibility and broadcasts a visibility message
 * after success. Both show the shared progress dialog before the request and hide it in each
 * callback.
 */
package com.xh.business_module.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.IAiQASocketCode;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.TaskLockRequestBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.HashMap;

public class TaskOperHelper {

    private static TaskOperHelper taskOperHelper;
    /**
     * Server response codes that open the lock error dialog instead of failing silently.
     */
    private final int LOCK_ERROR = 60004;
    private final int UN_LOCK_ERROR = 60005;

    /**
     * Target status of the latest taskLockOper call. Each request keeps its own copy of it for the
     * database write when the response arrives.
     */
    private int taskStatus;

    public TaskOperHelper() {
    }

    /**
     * Lazily creates one shared instance; the constructor is public, so code that uses new gets a
     * separate object with its own taskStatus.
     */
    public static synchronized TaskOperHelper getInstance() {
        if (taskOperHelper == null) {
            synchronized (TaskOperHelper.class) {
                if (taskOperHelper == null) {
                    taskOperHelper = new TaskOperHelper();
                }
            }
        }
        return taskOperHelper;
    }

    public interface AiTaskCallBack {
        void onSuccess();

        void onFails(String msg);
    }

    public void taskLockOper(String id, int taskStatus) {
        taskLockOper(id, taskStatus, false);
    }

    public void taskLockOper(String id, int taskStatus, boolean isHandAction) {
        this.taskStatus = taskStatus;
        CommonDialogHelper.getInstance().showProgress();
        // 状态 1 切换为 2，其余切换为 1
        this.taskStatus = this.taskStatus == 1 ? 2 : 1;
        final int targetStatus = this.taskStatus;
        TaskLockRequestBean taskLockRequestBean = new TaskLockRequestBean();
        taskLockRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        taskLockRequestBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        taskLockRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        taskLockRequestBean.setTaskId(id);
        taskLockRequestBean.setTaskStatus(this.taskStatus);
        // The request bean is logged with logNoToSave, unlike the responses below, which go
        // through logTask.
        ZhLog.logNoToSave("请求参数:" + GsonUtil.toJsonStr(taskLockRequestBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/api/v4/task/status", taskLockRequestBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean fromJson) {
                CommonDialogHelper.getInstance().hideProgress();
                ZhLog.logTask("创建成功返回实体:" + GsonUtil.toJsonStr(fromJson));
                if (fromJson.getCode() == 200) {
                    // The database update and broadcasts run off the callback thread, and onResult
                    // does nothing, so the caller gets no completion signal.
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(id);
                            taskDetail.setTaskStatus(targetStatus);
                            // Stores the boolean as 1 or 0, so a toggle from taskLockOper(id,
                            // status) always records 0.
                            taskDetail.setHandAction(isHandAction ? 1 : 0);
                            TaskDetailDaoHelper.getInstance().updateTaskDetail(taskDetail);

                            ContextMessage.sendMsg("update_content_remarkes_task", taskDetail);

                            // Every client receives message type 10 with the full updated
                            // TaskDetail as its data.
                            StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage
                                    .getInstance()
                                    .setMessageCreateByCanvas()
                                    .setDataBean(taskDetail)
                                    .setMessageType(10));
                            return "";
                        }

                        @Override
                        protected void onResult(String s) {

                        }
                    }.execute();
                } else {
                    // Any other non-200 code only hides the progress dialog: no toast, dialog or
                    // database change.
                    if (fromJson.getCode() == LOCK_ERROR || fromJson.getCode() == UN_LOCK_ERROR) {
                        showLockErrorDialog(fromJson.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                // The code and message are joined with no separator, so 500 and "timeout" show as
                // "500timeout".
                ToastUtils.showShort(errCode + errMsg);
                ZhLog.logTask("创建任务失败failedCallBack:" + errCode + " " + errMsg);
            }
        });
    }

    // 锁定/解锁失败时弹出提示
    private void showLockErrorDialog(String msg) {
        CommonDialogHelper.getInstance().setMsgContent(msg)
                .setFirstButtonText("确定")
                .showSingleDialog(false);
    }

    // 开启AI任务
    public void setAiTaskConfig(boolean enabledVisible, String taskId, AiTaskCallBack aiTaskCallBack) {
        // Request body sent as a map: task id, the visibility flag and the teacher's user id as
        // the operating user.
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("enabledVisible", enabledVisible);
        // 操作用户id
        map.put("optUserId", ClassRoomConfig.getInstance().getUserId());

        CommonDialogHelper.getInstance().showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, "/assist/api/v1/chat/config", map, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean fromJson) {
                CommonDialogHelper.getInstance().hideProgress();
                // A non-200 reply counts as failure: the callback gets the server message and a
                // toast shows the code and message together.
                if (fromJson.getCode() != 200) {
                    if (aiTaskCallBack != null) {
                        aiTaskCallBack.onFails(fromJson.getMsg());
                    }
                    ToastUtils.showShort(fromJson.getCode() + fromJson.getMsg());
                } else {
                    if (aiTaskCallBack != null) {
                        aiTaskCallBack.onSuccess();
                    }

                    // 发消息通知刷新状态
                    teaSendSetEnableVisibleMsg(taskId, enabledVisible);


                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                // Here the callback runs before the dialog is hidden, the reverse of the success
                // path.
                if (aiTaskCallBack != null) {
                    aiTaskCallBack.onFails(errMsg);
                }
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(errCode + errMsg);
            }
        });
    }


    /**
     * 老师端发送开启或关闭AI可见状态的消息
     */
    private void teaSendSetEnableVisibleMsg(String taskId, boolean enableVisible) {
        SocketMessage msg = new SocketMessage();
        IAiQASocketCode.SetEnableVisibleMsgBean bean = new IAiQASocketCode.SetEnableVisibleMsgBean(taskId, enableVisible, ClassRoomConfig.getInstance().getClassRoomId());
        msg.setDataBean(bean);
        // Message type 1021002 marks this as the AI visibility update, built with the simple
        // creation flag, unlike the canvas flag used for task status.
        msg.setMessageType(1021002);
        msg.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);

    }
}
