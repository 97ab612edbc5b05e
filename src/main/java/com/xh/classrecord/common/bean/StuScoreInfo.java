package com.xh.classrecord.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A student's row in the class record's student list: id, name, score (null while not scored),
 * score status (1 once the teacher has scored) and whether the student answered.
 */
public class StuScoreInfo implements MultiItemEntity {
    /**
     * The fields are protected so subclasses can fill them in directly.
     */
    protected int stuId;
    protected String stuName;
    /**
     * null means not scored yet. It is kept apart from a score of 0.
     */
    protected Integer score;
    /**
     * This becomes 1 once the teacher has scored the student. The score alone does not show it.
     */
    protected int status;
    protected boolean answered;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * This must differ from StuNoComeHint's 1, which the same list uses for its heading rows.
     */
    @Override
    public int getItemType() {
        // The row layout of a student who took part (StuScoreInfoAdapter.TYPE_COME).
        return 0;
    }
}
