/*
 * Names the target of a teacher's action on student work by classroom, desktop and task id. The
 * comment, correct and mark requests in this package each embed one of these.
 */
package com.xh.pdf.cloudbean.bean.req;

/**
 * 老师对学生作业操作需要的字段
 */
public class CloudBeanReqExtras {
    /**
     * 当前操作的课堂id
     */
    private String classroomId;
    /**
     * 当前操作的学生作业
     */
    private String desktopId;
    /**
     * 当前操作的题目
     */
    private String taskId;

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
}
