/*
 * Carries the comments for one index of a task, together with the task, parent task and classroom
 * ids. The list starts as an empty ArrayList, so getComments returns null only if setComments was
 * given null.
 */
package com.xh.pdf.cloudbean.bean;

import com.xh.pdf.doc.homework.bean.req.DocCommentBean;

import java.util.ArrayList;
import java.util.List;

public class CloudBeanCommentsMsgBean {
    /**
     * Starts empty rather than null, so callers can add to it right away.
     */
    private List<DocCommentBean> comments = new ArrayList<>();
    private String taskId;
    private String parentTaskId;
    private String classroomId;
    private int index;

    public List<DocCommentBean> getComments() {
        return comments;
    }

    public void setComments(List<DocCommentBean> comments) {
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
