package com.xh.commbean;

/**
 * A task put aside, with its type.
 */
public class TaskAsideBean {
    private String taskId;
    private long type;

    /**
     * Both values are fixed at construction, since there are no setters.
     */
    public TaskAsideBean(String taskId, long type) {
        this.taskId = taskId;
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getType() {
        return type;
    }
}
