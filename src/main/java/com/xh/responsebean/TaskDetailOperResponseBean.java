package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;

/**
 * One change of the task list: operate 1 deletes taskId, else task is written.
 */
public class TaskDetailOperResponseBean {
    private String taskId;
    /**
     * A plain int, so a missing operate reads as 0 and counts as a write, not a delete.
     */
    private int operate;
    private TaskDetail task;

    public String getTaskId() {
        return taskId;
    }

    public int getOperate() {
        return operate;
    }

    public TaskDetail getTask() {
        return task;
    }
}
