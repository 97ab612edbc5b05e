package com.xh.business_module.synchronous.bean;

/**
 * The teacher's final score for one student in a synced task (socket type 291). s is true when the
 * score comes from the big screen (user role 2) and is only taken by assistants / the small screen.
 */
public class StudentScoreChannelBean {

    private String taskId;
    private int stuId;
    private int finalScore;
    /**
     * True when the score comes from the big screen (user role 2); only assistants and the small
     * screen take such a score.
     */
    private boolean s;

    public StudentScoreChannelBean(String taskId, int stuId, int finalScore, boolean s) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.finalScore = finalScore;
        this.s = s;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getFinalScore() {
        return finalScore;
    }

    public boolean isS() {
        return s;
    }
}
