/*
 * Plain blank holder with no logic, and the base class of TopicExerciseItemPlus, which reuses its
 * five fields through super.
 */
package com.xh.answersheet.http.bean.shared;

/**
 * One blank of a fill-in question: id, mark, answer, step and number.
 */
public class TopicExerciseItem {
    /**
     * An int id, unlike the String id that Topic carries for whole questions.
     */
    private int id;
    private float mark;
    private String answer;
    private int step;
    private int number;

    /**
     * Leaves id, step and number at 0, mark at 0, and answer null.
     */
    public TopicExerciseItem() {
    }

    /**
     * TopicExerciseItemPlus passes its first five arguments straight to this constructor.
     */
    public TopicExerciseItem(int id, float mark, String answer, int step, int number) {
        this.id = id;
        this.mark = mark;
        this.answer = answer;
        this.step = step;
        this.number = number;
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
}
