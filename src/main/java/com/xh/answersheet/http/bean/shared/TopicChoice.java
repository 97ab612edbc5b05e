/*
 * Plain choice-question holder that adds option data and an answer to the inherited id, number and
 * mark.
 */
package com.xh.answersheet.http.bean.shared;

/**
 * Choice question: option count, type (1 single, 2 multiple), the answer letters and the mark
 * given for a partly right multiple choice (lessMark).
 */
public class TopicChoice extends Topic {
    private int optionNum;
    private int type;
    private float lessMark;
    private String answer;

    public TopicChoice() {
    }

    /**
     * Sets only the choice fields; the inherited id, number and mark stay null or 0 until their
     * setters run.
     */
    public TopicChoice(int optionNum, int type, float lessMark, String answer) {
        this.optionNum = optionNum;
        this.type = type;
        this.lessMark = lessMark;
        this.answer = answer;
    }

    public int getOptionNum() {
        return optionNum;
    }

    public void setOptionNum(int optionNum) {
        this.optionNum = optionNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * No rule here ties lessMark to the full mark; any float is kept as given.
     */
    public float getLessMark() {
        return lessMark;
    }

    public void setLessMark(float lessMark) {
        this.lessMark = lessMark;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
