/*
 * Set-only report of the task and user that a micro-lesson play time belongs to.
 */
package com.xh.commbean;

/**
 * A micro-lesson play time report.
 */
public class CwpTimeBean {
    private String taskId;
    private int userId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
