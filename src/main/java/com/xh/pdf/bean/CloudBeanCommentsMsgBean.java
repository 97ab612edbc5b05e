/*
 * Holds the task ID, classroom ID, index, comment text and parent task ID for one comment message.
 * All five are plain mutable properties, and no setter checks its input.
 */
package com.xh.pdf.bean;

/**
 * 云豆评语参数封装类
 */
public class CloudBeanCommentsMsgBean {
    private String taskId;
    private String classroomId;
    /**
     * A primitive int, so an index that was never set reads as 0, not null.
     */
    private int index;
    private String comments;
    private String parentTaskId;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
