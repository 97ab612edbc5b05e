package com.xh.stu.bean.result;

/**
 * A student's state in a raise-hand (vote) task: voteStatus -1 while the student has not voted,
 * and how many of all the students have raised a hand so far.
 */
public class RaiseHandTaskAnswerSheetBean {

    /**
     * -1 means not voted yet. Other values are not checked by this class.
     */
    private int voteStatus;

    /**
     * Number of students with a hand raised, out of totalCount, e.g. 12 of 30.
     */
    private int positive;

    private int totalCount;

    public int getVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(int voteStatus) {
        this.voteStatus = voteStatus;
    }

    public int getPositive() {
        return positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        return "RaiseHandTaskAnswerSheetBean{voteStatus=" + voteStatus + ", positive=" + positive
                + ", totalCount=" + totalCount + "}";
    }
}
