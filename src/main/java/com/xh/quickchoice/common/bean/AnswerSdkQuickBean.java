/*
 * Carries one teacher task id together with its paired quick id and two integer counts. All four
 * are supplied at construction and can later be read or replaced through plain getters and
 * setters.
 */
package com.xh.quickchoice.common.bean;

public class AnswerSdkQuickBean {
    /**
     * 老师的taskID
     */
    private String taskId;

    /**
     * 老师taskID对应的quickId
     */
    private String quickId;


    /**
     * 题型，比如客观题、主观题等
     */
    private int choiceNum;

    /**
     * 每个题型的题目数量
     */
    private int topicCount;

    /**
     * No argument is checked, so null ids and zero or negative counts are stored exactly as
     * passed.
     */
    public AnswerSdkQuickBean(String taskId, String quickId, int choiceNum, int topicCount) {
        this.taskId = taskId;
        this.quickId = quickId;
        this.choiceNum = choiceNum;
        this.topicCount = topicCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getQuickId() {
        return quickId;
    }

    public void setQuickId(String quickId) {
        this.quickId = quickId;
    }

    public int getChoiceNum() {
        return choiceNum;
    }

    public void setChoiceNum(int choiceNum) {
        this.choiceNum = choiceNum;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
}
