package com.xh.answersheet.http.bean.shared;

/**
 * One question of a card section (ScanTopic): its id, its number in the section and its mark.
 * Choice, judgment, exercise and short-answer questions extend it.
 */
public class Topic {
    /**
     * Protected so the question subclasses can use these fields directly.
     */
    protected String id;
    protected int number;
    /**
     * A float, so half marks such as 0.5 are held exactly.
     */
    protected float mark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        this.mark = mark;
    }
}
