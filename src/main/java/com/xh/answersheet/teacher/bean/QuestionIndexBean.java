package com.xh.answersheet.teacher.bean;

/**
 * Numbering of one section in the question-number dialog: its title, first number (behindIndex),
 * last number (frontIndex) and question count.
 */
public class QuestionIndexBean {
    private String title;
    /**
     * For a section numbered 3 to 7, behindIndex is 3, frontIndex 7 and count 5. Nothing here
     * keeps count equal to frontIndex - behindIndex + 1.
     */
    private int behindIndex;
    private int frontIndex;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBehindIndex() {
        return behindIndex;
    }

    public void setBehindIndex(int behindIndex) {
        this.behindIndex = behindIndex;
    }

    public int getFrontIndex() {
        return frontIndex;
    }

    public void setFrontIndex(int frontIndex) {
        this.frontIndex = frontIndex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
