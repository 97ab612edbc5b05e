/*
 * Holds the roll-call body fields, written through setters and never read back within the class.
 */
package com.xh.requestbean;

/**
 * Body of the request that starts a roll-call task.
 */
public class CreateSignTaskRequestBean {
    private String classroomId;
    private String desktopId;
    /**
     * taskType and signType are stored as given without checks; when unset, they stay 0, as userId
     * does.
     */
    private int taskType;
    private int userId;
    private int signType;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }
}
