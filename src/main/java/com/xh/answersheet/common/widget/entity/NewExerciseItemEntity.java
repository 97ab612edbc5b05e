/*
 * Holds one exercise row of the answer sheet. It adds an answer string, a handwriting-mode flag, a
 * level and a scan-topic index, all plain get/set state, to the numbering, mark and stroke data
 * inherited from NewItemEntity.
 */
package com.xh.answersheet.common.widget.entity;

public class NewExerciseItemEntity extends NewItemEntity {
    private String answer;
    private boolean handWritingMode;
    private int level;
    private int scanTopicIndex;

    public boolean isHandWritingMode() {
        return handWritingMode;
    }

    public int getScanTopicIndex() {
        return scanTopicIndex;
    }

    public void setScanTopicIndex(int scanTopicIndex) {
        this.scanTopicIndex = scanTopicIndex;
    }

    /**
     * Fills the inherited id, mark, number and drawing fields directly. Level and scanTopicIndex
     * stay 0 until their setters run, and the numbers array is kept by reference, not copied.
     */
    public NewExerciseItemEntity(String id, float mark, int number, boolean showSmallNumber, int[] numbers, int step, boolean subjective, String strokes, String bitmapPath, boolean handWritingMode, String answer) {
        this.id = id;
        this.mark = mark;
        this.number = number;
        this.showSmallNumber = showSmallNumber;
        this.numbers = numbers;
        this.step = step;
        this.subjective = subjective;
        this.strokes = strokes;
        this.bitmapPath = bitmapPath;
        this.handWritingMode = handWritingMode;
        this.answer = answer;
    }

    public NewExerciseItemEntity() {

    }

    public void setHandWritingMode(boolean handWritingMode) {
        this.handWritingMode = handWritingMode;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Type 8 gives this row its own view type in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 8;
    }
}
