package com.xh.quickchoice.common.bean;

import java.util.Map;

/**
 * A student's rank detail: per question index ("0", "1", ...) the right answer bits and the
 * student's answer bits.
 */
public class QuickChoiceRankDetailBean {
    /**
     * Both maps are keyed by the question index as a String. Look them up with String.valueOf(i);
     * an Integer key always finds nothing.
     */
    private Map<String, Long> rightAnswer;
    private Map<String, Long> stuAnswer;

    public Map<String, Long> getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(Map<String, Long> rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public Map<String, Long> getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(Map<String, Long> stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    @Override
    public String toString() {
        return "QuickChoiceRankDetailBean{" + "rightAnswer=" + rightAnswer + ", " + "stuAnswer=" + stuAnswer + "}";
    }
}
