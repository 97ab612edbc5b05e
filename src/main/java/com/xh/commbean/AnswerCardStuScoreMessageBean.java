package com.xh.commbean;

/**
 * A student's answer-card score, as the channel message tells it.
 */
public class AnswerCardStuScoreMessageBean {
    /**
     * The class has getters only, so the values come only from the message.
     */
    private String taskId;
    private float score;

    public String getTaskId() {
        return taskId;
    }

    public float getScore() {
        return score;
    }
}
