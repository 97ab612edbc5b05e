/*
 * Models an exercise topic whose total mark is computed from its item list rather than stored. It
 * also carries a small-number display flag and an integer step.
 */
package com.xh.answersheet.http.bean.shared;

import java.util.List;

public class TopicExercisePlus extends Topic {

    private List<TopicExerciseItemPlus> topicExerciseItemPluses;
    private boolean showSmallNumber;
    private int step;

    public TopicExercisePlus() {
    }

    public TopicExercisePlus(boolean showSmallNumber, int step) {
        this.showSmallNumber = showSmallNumber;
        this.step = step;
    }

    public List<TopicExerciseItemPlus> getTopicExerciseItemPluses() {
        return topicExerciseItemPluses;
    }

    public void setTopicExerciseItemPluses(List<TopicExerciseItemPlus> topicExerciseItemPlus) {
        this.topicExerciseItemPluses = topicExerciseItemPlus;
    }

    public boolean isShowSmallNumber() {
        return showSmallNumber;
    }

    public void setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
    }

    @Override
    public float getMark() {
        // Recomputes the sum on every call, for example items of 2.5 and 3 give 5.5. An empty list
        // gives 0, and a list never set makes the loop throw a NullPointerException.
        float mark = 0;
        for (TopicExerciseItemPlus i : getTopicExerciseItemPluses())
            mark += i.getMark();
        return mark;
    }

    @Override
    public void setMark(float mark) {
        // Writes the inherited mark field, but getMark in this class reads only the items, so the
        // value set here is not what getMark returns.
        this.mark = mark;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
