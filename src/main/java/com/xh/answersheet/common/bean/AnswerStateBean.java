package com.xh.answersheet.common.bean;

/**
 * 答题卡状态: the task, the card id (set once the teacher has given the card out), and the teacher
 * and student states that OnAnswerCardStateHelper hands to its listeners.
 */
public class AnswerStateBean {

    /**
     * 老师状态，有答题卡说明已发放
     */
    public enum TeaState {
        /**
         * NONE means no card has been given out; HAVE means a card exists, so it was given out.
         */
        NONE, HAVE
    }

    /**
     * 学生状态: no card, handed in (not editable), or not handed in yet
     */
    public enum StuState {
        /**
         * HAVE_COMMIT_END means handed in and locked; NOT_COMMIT means the card is there but still
         * open.
         */
        NONE, HAVE_COMMIT_END, NOT_COMMIT
    }

    /**
     * Fields are public and also have accessors, so both routes read and write the same state.
     */
    public String taskId;
    public String answerCardId;
    public TeaState teaState;
    public StuState stuState;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAnswerCardId() {
        return answerCardId;
    }

    public void setAnswerCardId(String answerCardId) {
        this.answerCardId = answerCardId;
    }

    public TeaState getTeaState() {
        return teaState;
    }

    public void setTeaState(TeaState teaState) {
        this.teaState = teaState;
    }

    public StuState getStuState() {
        return stuState;
    }

    public void setStuState(StuState stuState) {
        this.stuState = stuState;
    }
}
