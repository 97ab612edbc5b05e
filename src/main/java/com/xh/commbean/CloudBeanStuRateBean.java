package com.xh.commbean;

/**
 * A student's score of a cloud homework task.
 */
public class CloudBeanStuRateBean {
    private String taskId;
    /**
     * Both ids travel with the score. The class only offers getters.
     */
    private String parentTaskId;
    private float score;

    public String getTaskId() {
        return taskId;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public float getScore() {
        return score;
    }
}
