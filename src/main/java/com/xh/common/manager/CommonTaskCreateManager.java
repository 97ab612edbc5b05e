package com.xh.common.manager;

import com.xh.business_module.bean.BaseCreateTaskReqBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.interfaces.ITaskType;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.tea.choice.choice.fragment.ChoiceArrangeDialogFragment;
import com.xh.tea.completion.teacher.fragment.CompletionCreateDialogFrament;
import com.xh.tea.weiget.CreateSimpleTopicDialog;

import frame.dialog.LimitDialog;

/**
 * Makes a question task on top of an image task (a screenshot of a PPT page or a cropped screen):
 * opens the create dialog of the chosen kind (choice, fill-in, short answer, scrawl) for the
 * image task, which the new task is related to.
 * isNeedSendSocketMsg false: the new task is not sent to the students; "action_task_create_success"
 * tells the screen instead.
 */
public class CommonTaskCreateManager {
    private static final String TAG = "CommonTaskCreateManager";
    private static final CommonTaskCreateManager INSTANCE = new CommonTaskCreateManager();

    public static CommonTaskCreateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The three dialog methods set the same three fields. Each passes its own class name as the
     * tag.
     */
    public void showCreateChoiceDialog(String relationTaskId, boolean isNeedSendSocketMsg, boolean fromPrepareDeskTop) {
        ChoiceArrangeDialogFragment dialog = new ChoiceArrangeDialogFragment();
        dialog.setRelationTaskId(relationTaskId);
        dialog.setIsNeedSendSocketMsg(isNeedSendSocketMsg);
        dialog.setIsFromPrepareDeskTop(fromPrepareDeskTop);
        dialog.removeAndShowDialog("ChoiceArrangeDialogFragment");
    }

    public void showCreateCompletionDialog(String relationTaskId, boolean isNeedSendSocketMsg, boolean fromPrepareDeskTop) {
        CompletionCreateDialogFrament dialog = new CompletionCreateDialogFrament();
        dialog.setRelationTaskId(relationTaskId);
        dialog.setIsNeedSendSocketMsg(isNeedSendSocketMsg);
        dialog.setIsFromPrepareDeskTop(fromPrepareDeskTop);
        dialog.removeAndShowDialog("CompletionCreateDialogFrament");
    }

    public void showCreateSimpleTopicDialog(String relationTaskId, boolean isNeedSendSocketMsg, boolean fromPrepareDeskTop) {
        CreateSimpleTopicDialog dialog = new CreateSimpleTopicDialog();
        dialog.setRelationTaskId(relationTaskId);
        dialog.setIsNeedSendSocketMsg(isNeedSendSocketMsg);
        dialog.setIsFromPrepareDeskTop(fromPrepareDeskTop);
        dialog.removeAndShowDialog("CreateSimpleTopicDialog");
    }

    /**
     * The scrawl task only asks for its time limit; confirming calls createScrawlTask.
     */
    public void showScrawlTopicDialog(String relationTaskId, boolean isNeedSendSocketMsg, boolean fromPrepareDeskTop) {
        // Opened on the activity AppManager reports as current.
        new LimitDialog(AppManager.getAppManager().currentActivity(), relationTaskId, isNeedSendSocketMsg, fromPrepareDeskTop).show();
    }

    /**
     * @param limitTime answer time limit in minutes, 0 none
     */
    public void createScrawlTask(String relationTaskId, boolean isNeedSendSocketMsg, int limitTime, boolean fromPrepareDeskTop) {
        // A null relationTaskId is sent as an empty string; see the bean.
        CreateScrawlTaskReqBean bean = new CreateScrawlTaskReqBean(relationTaskId, limitTime);
        CreateTaskHelper.getInstance().createTask(isNeedSendSocketMsg, ITaskType.SCRAWL_TYPE, bean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                HLog.d(TAG, "老师创建涂鸦题成功:taskId=" + taskDetail.getTaskId());
                // When the task goes to the students by socket, nothing more happens here.
                // Otherwise the desktop flag is set on the task before the broadcast.
                if (!isNeedSendSocketMsg) {
                    taskDetail.setFromPrepareDeskTop(fromPrepareDeskTop);
                    ContextMessage.sendMsg("action_task_create_success", taskDetail);
                }
            }

            @Override
            public void createTaskFailed(int errorCode, String errorString) {
                HLog.d(TAG, "老师创建涂鸦题失败:code=" + errorCode + " msg= " + errorString);
                ToastUtils.showShort("创建涂鸦题失败msg: " + errorString + " code: " + errorCode);
            }
        });
    }

    /**
     * Create request of a scrawl task: the related image task and the time limit.
     */
    static class CreateScrawlTaskReqBean extends BaseCreateTaskReqBean {
        private final String taskId;
        private final int time;

        CreateScrawlTaskReqBean(String taskId, int time) {
            // Null becomes an empty string, so taskId is never null.
            this.taskId = taskId == null ? "" : taskId;
            this.time = time;
        }
    }
}
