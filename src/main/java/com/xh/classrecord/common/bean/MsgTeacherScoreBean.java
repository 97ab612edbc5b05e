package com.xh.classrecord.common.bean;

/**
 * The teacher scored a student: the student, the score, and how many answers of the task are still
 * not scored.
 */
public class MsgTeacherScoreBean {
    private int stuId;
    /**
     * Integer lets a missing score stay null instead of reading as 0.
     */
    private Integer score;
    /**
     * This is counted after the score given here.
     */
    private int unScoredCount;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getUnScoredCount() {
        return unScoredCount;
    }

    public void setUnScoredCount(int unScoredCount) {
        this.unScoredCount = unScoredCount;
    }
}
