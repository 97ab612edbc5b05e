package com.xh.quickchoice.common.bean;

/**
 * The recovery message (socket 90010) the teacher sends to a student who comes back: the round,
 * its right answer bits and the first score group.
 */
public class RecoveryBean {
    private QuickChoiceInfo quickChoiceInfo;
    /**
     * The right answer bits of the round the returning student rejoins.
     */
    private long rightAnswer;
    /**
     * Only the first score group travels in this message, not the whole list.
     */
    private ScoreStuBean scoreStuBean;

    public QuickChoiceInfo getQuickChoiceInfo() {
        return quickChoiceInfo;
    }

    public void setQuickChoiceInfo(QuickChoiceInfo quickChoiceInfo) {
        this.quickChoiceInfo = quickChoiceInfo;
    }

    public long getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(long rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public ScoreStuBean getScoreStuBean() {
        return scoreStuBean;
    }

    public void setScoreStuBean(ScoreStuBean scoreStuBean) {
        this.scoreStuBean = scoreStuBean;
    }

    @Override
    public String toString() {
        return "RecoveryBean{" + "quickChoiceInfo=" + quickChoiceInfo + ", " + "rightAnswer=" + rightAnswer + ", " + "scoreStuBean=" + scoreStuBean + "}";
    }
}
