/*
 * Holds the same scalar fields as TopicExerciseItemPlus, plus an image region, but it extends
 * nothing. It cannot be used where a TopicExerciseItem is expected, and it has no child list. It
 * is a plain holder; the JSON in imgInfo is kept as a raw string and not parsed here.
 */
package com.xh.answersheet.http.bean.shared;

/**
 * One item of a short-answer question (TopicShortAnswer). answerMode and correctMode use the same
 * values as TopicExerciseItemPlus; imgInfo is the item's image region as JSON
 * (SimpleItemEntity.ImageInfo).
 */
public class TopicShortAnswerItem {
    /**
     * An int id, as on the fill-in items, not the String id of Topic.
     */
    private int id;
    private float mark;
    private String answer;
    private int step;
    private int number;
    private int answerMode;
    private int correctMode;
    private boolean showSmallNumber;
    /**
     * Stays null unless setImgInfo runs, because neither constructor sets it. Readers that parse
     * it into an image region must handle null.
     */
    private String imgInfo;

    /**
     * Leaves every field at its default, so both modes are 0, outside the documented values 1 and
     * 2.
     */
    public TopicShortAnswerItem() {
    }

    /**
     * Takes every field except imgInfo, which must be set afterwards with setImgInfo.
     */
    public TopicShortAnswerItem(int id, float mark, String answer, int step, int number, int answerMode, int correctMode, boolean showSmallNumber) {
        this.id = id;
        this.mark = mark;
        this.answer = answer;
        this.step = step;
        this.number = number;
        this.answerMode = answerMode;
        this.correctMode = correctMode;
        this.showSmallNumber = showSmallNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        this.mark = mark;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(int answerMode) {
        this.answerMode = answerMode;
    }

    public int getCorrectMode() {
        return correctMode;
    }

    public void setCorrectMode(int correctMode) {
        this.correctMode = correctMode;
    }

    public boolean isShowSmallNumber() {
        return showSmallNumber;
    }

    public void setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }
}
