package com.xh.quickchoice.common.bean;

/**
 * The question count of a round (GET .../questionNum, teacher side).
 */
public class QuickChoiceStatisticBean {
    /**
     * The question total on the teacher side, whereas the student side reads currentNum.
     */
    private int totalNum;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String toString() {
        return "QuickChoiceStatisticBean{" + "totalNum=" + totalNum + "}";
    }
}
