/*
 * Holds the play-time report fields, each written through a setter with no check and never read
 * within the class.
 */
package com.xh.requestbean;

/**
 * Body of the micro-lesson play time report.
 */
public class CwpPlayTimeRequestBean {
    private String classroomId;
    private String desktopId;
    private String taskId;
    /**
     * An unset timeLength or userId stays 0, and an unset id string stays null.
     */
    private int timeLength;
    private int userId;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
