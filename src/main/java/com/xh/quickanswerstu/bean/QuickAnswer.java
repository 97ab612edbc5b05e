/*
 * Holds one quick-answer round as plain fields with no logic. Setters store values as given and
 * getters return them, so an unset String stays null and an unset number stays 0. AnswerMsg is
 * nested inside as the element type of answerMsgList, and both classes print all their fields
 * through toString.
 */
package com.xh.quickanswerstu.bean;

import java.util.List;

/**
 * One quick answer (抢答) as QuickAnswerUtil.parseQuick reads it: the round, its state and the
 * students' answer messages in index order.
 */
public class QuickAnswer {
    private String quickAnswerId;
    private String classroomId;
    private String desktopId;
    private String parentAnswerId;
    /**
     * userId is a long, the same type as AnswerMsg.userId, so the round's user and a student's
     * answer can be compared directly with ==.
     */
    private long userId;
    private int beforeCount;
    private int count;
    private int status;
    private String taskId;
    private int classroomStudentCount;
    /**
     * Both times are stored as given; nothing here orders them or checks that currentTime is not
     * before startTime.
     */
    private long startTime;
    private long currentTime;
    private int pageStatus;
    /**
     * Null until set; the setter keeps the caller's list by reference and does not copy it.
     */
    private List<AnswerMsg> answerMsgList;

    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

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

    public String getParentAnswerId() {
        return parentAnswerId;
    }

    public void setParentAnswerId(String parentAnswerId) {
        this.parentAnswerId = parentAnswerId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getBeforeCount() {
        return beforeCount;
    }

    public void setBeforeCount(int beforeCount) {
        this.beforeCount = beforeCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getClassroomStudentCount() {
        return classroomStudentCount;
    }

    public void setClassroomStudentCount(int classroomStudentCount) {
        this.classroomStudentCount = classroomStudentCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(int pageStatus) {
        this.pageStatus = pageStatus;
    }

    /**
     * Returns the stored list itself, so adding to or clearing it changes this bean; it is null if
     * never set.
     */
    public List<AnswerMsg> getAnswerMsgList() {
        return answerMsgList;
    }

    public void setAnswerMsgList(List<AnswerMsg> answerMsgList) {
        this.answerMsgList = answerMsgList;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation, and answerMsgList prints
        // through the list's toString, which calls AnswerMsg.toString for each element.
        return "QuickAnswer{" + "quickAnswerId=" + quickAnswerId + ", " + "classroomId=" + classroomId + ", " + "desktopId=" + desktopId + ", " + "parentAnswerId=" + parentAnswerId + ", " + "userId=" + userId + ", " + "beforeCount=" + beforeCount + ", " + "count=" + count + ", " + "status=" + status + ", " + "taskId=" + taskId + ", " + "classroomStudentCount=" + classroomStudentCount + ", " + "startTime=" + startTime + ", " + "currentTime=" + currentTime + ", " + "pageStatus=" + pageStatus + ", " + "answerMsgList=" + answerMsgList + "}";
    }

    /** One student's answer in the round; index gives the order of arrival. */
    public static class AnswerMsg {
        /**
         * index is stored as given; nothing here keeps it unique or in step with the element's
         * position in answerMsgList.
         */
        private int index;
        private long userId;
        private String userName;
        /**
         * answerTime is kept as a raw long, with no unit or clock applied here.
         */
        private long answerTime;
        private String msg;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getAnswerTime() {
            return answerTime;
        }

        public void setAnswerTime(long answerTime) {
            this.answerTime = answerTime;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            // Prints all five fields in one line, and an unset userName shows as "null".
            return "AnswerMsg{" + "index=" + index + ", " + "userId=" + userId + ", " + "userName=" + userName + ", " + "answerTime=" + answerTime + ", " + "msg=" + msg + "}";
        }
    }
}
