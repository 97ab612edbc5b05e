/*
 * Holds one student's answer row for a blank, filled either field by field through setters or all
 * at once through the constructor. The getters return what was stored. Nothing here computes
 * isRight or answerCount; they hold whatever the caller sets.
 */
package com.xh.business_module.db;

/**
 * A student's answer to one blank: its text, whether it is right, how many students gave it.
 */
public class CompletionStuAnswerEntity {

    private Long id;
    private String taskId;
    private int stuId;
    private int index;
    private String answer;
    /**
     * This is an int rather than a boolean, so any value can be stored; no code here limits it to
     * 0 and 1.
     */
    private int isRight;
    private int answerCount;
    private int eachRowNum;

    public CompletionStuAnswerEntity() {
    }

    /**
     * Five of the arguments are int, in the order stuId, index, isRight, answerCount, eachRowNum,
     * and a swapped pair still compiles, so keep call sites in this order.
     */
    public CompletionStuAnswerEntity(Long id, String taskId, int stuId, int index, String answer, int isRight, int answerCount, int eachRowNum) {
        this.id = id;
        this.taskId = taskId;
        this.stuId = stuId;
        this.index = index;
        this.answer = answer;
        this.isRight = isRight;
        this.answerCount = answerCount;
        this.eachRowNum = eachRowNum;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getEachRowNum() {
        return eachRowNum;
    }

    public void setEachRowNum(int eachRowNum) {
        this.eachRowNum = eachRowNum;
    }
}
