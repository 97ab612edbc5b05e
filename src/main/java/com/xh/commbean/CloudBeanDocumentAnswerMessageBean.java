package com.xh.commbean;

/**
 * A student's cloud homework answer, as the channel message tells it.
 */
public class CloudBeanDocumentAnswerMessageBean {
    private String taskId;
    /**
     * Read through haveSubjectiveAnswer(). It defaults to false when the message leaves it out.
     */
    private boolean haveSubjectiveAnswer;

    public String getTaskId() {
        return taskId;
    }
    
    public boolean haveSubjectiveAnswer() {
        return haveSubjectiveAnswer;
    }
}
