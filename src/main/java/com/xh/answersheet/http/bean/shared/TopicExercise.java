/*
 * Plain old-style fill-in holder whose blanks are TopicExerciseItem objects. TopicExercise itself
 * does not sum or check the blanks' marks.
 */
package com.xh.answersheet.http.bean.shared;

import java.util.List;

/**
 * Old-style fill-in question: its blanks (topicExerciseItem), whether the blanks show their own
 * numbers, and the step.
 */
public class TopicExercise extends Topic {
    /**
     * Null until setTopicExerciseItem runs, since both constructors leave it unset.
     */
    private List<TopicExerciseItem> topicExerciseItem;
    private boolean showSmallNumber;
    private int step;

    public TopicExercise() {
    }

    /**
     * Leaves the blank list null and the inherited id, number and mark at their defaults.
     */
    public TopicExercise(boolean showSmallNumber, int step) {
        this.showSmallNumber = showSmallNumber;
        this.step = step;
    }

    public List<TopicExerciseItem> getTopicExerciseItem() {
        return topicExerciseItem;
    }

    public void setTopicExerciseItem(List<TopicExerciseItem> topicExerciseItem) {
        this.topicExerciseItem = topicExerciseItem;
    }

    public boolean isShowSmallNumber() {
        return showSmallNumber;
    }

    public void setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
