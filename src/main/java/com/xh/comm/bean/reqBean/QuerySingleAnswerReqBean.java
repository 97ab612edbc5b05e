package com.xh.comm.bean.reqBean;

/**
 * Asks for one student's answer to a task.
 */
public class QuerySingleAnswerReqBean {
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int teacherId;
    private int stuId;
    private int userId;
    /** Which answers the query walks through, the list's order, and the direction from stuId. */
    private int filterType;
    private int sort;
    private int next;

    public QuerySingleAnswerReqBean(String classroomId, String desktopId, String taskId, int teacherId, int stuId, int userId) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.teacherId = teacherId;
        this.stuId = stuId;
        this.userId = userId;
    }

    public QuerySingleAnswerReqBean(String classroomId, String desktopId, String taskId, int teacherId, int stuId, int userId,
                                    int filterType, int sort, int next) {
        this(classroomId, desktopId, taskId, teacherId, stuId, userId);
        this.filterType = filterType;
        this.sort = sort;
        this.next = next;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getUserId() {
        return userId;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }
    
    @Override
    public String toString() {
        return "QuerySingleAnswerReqBean{classroomId=" + classroomId + ", desktopId=" + desktopId + ", taskId=" + taskId + ", teacherId=" + teacherId + ", stuId=" + stuId + ", userId=" + userId
                + ", filterType=" + filterType + ", sort=" + sort + ", next=" + next + "}";
    }
}
