/*
 * Request body with four string ids that a caller fills through the setters before self-study
 * starts; any field left unset stays null.
 */
package com.xh.pdf.http.bean.req;

/**
 * 开始自学请求
 */
public class StudyStartReq {

    /**
     * All ids are strings here, including teacherId, which StudySubmitBean holds as an int.
     */
    private String classroomId;
    private String desktopId;
    private String taskId;
    private String teacherId;

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
