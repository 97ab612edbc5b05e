/*
 * Holds the lock-request fields through setters only; nothing in the class reads them or checks
 * their values.
 */
package com.xh.requestbean;

/**
 * Body of the request that locks or unlocks a task.
 */
public class TaskLockRequestBean {
    private String classroomId;
    private String desktopId;
    private int userId;
    private String taskId;
    /**
     * Carries the lock state as a plain int; when unset it is 0, like userId.
     */
    private int taskStatus;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}
