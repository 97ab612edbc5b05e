package com.xh.quickchoice.common.bean;

/**
 * How many questions the round has reached (GET .../questionNum, student side).
 */
public class QuickChoiceTopicNumBean {
    /**
     * How far the round has got, not its total question count.
     */
    private int currentNum;

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    @Override
    public String toString() {
        return "QuickChoiceTopicNumBean{" + "currentNum=" + currentNum + "}";
    }
}
