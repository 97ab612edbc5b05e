/*
 * Models a short-answer topic whose total mark is the sum of its items' marks. It also keeps a
 * small-number display flag and an integer step.
 */
package com.xh.answersheet.http.bean.shared;

import java.util.List;

public class TopicShortAnswer extends Topic {

    private List<TopicShortAnswerItem> topicShortAnswerItems;
    private boolean showSmallNumber;
    private int step;

    public TopicShortAnswer() {
    }

    public TopicShortAnswer(boolean showSmallNumber, int step) {
        this.showSmallNumber = showSmallNumber;
        this.step = step;
    }

    public List<TopicShortAnswerItem> getTopicShortAnswerItems() {
        return topicShortAnswerItems;
    }

    public void setTopicShortAnswerItems(List<TopicShortAnswerItem> topicExerciseItemPlus) {
        this.topicShortAnswerItems = topicExerciseItemPlus;
    }

    public boolean isShowSmallNumber() {
        return showSmallNumber;
    }

    public void setShowSmallNumber(boolean showSmallNumber) {
        this.showSmallNumber = showSmallNumber;
    }

    @Override
    public float getMark() {
        float mark = 0;
        // The sum is rebuilt on each call, so marks of 4 and 6 give 10. An empty list gives 0, and
        // an unset list throws a NullPointerException.
        for (TopicShortAnswerItem i : getTopicShortAnswerItems())
            mark += i.getMark();
        return mark;
    }

    @Override
    public void setMark(float mark) {
        // Stores into the inherited mark field, which getMark here never reads.
        this.mark = mark;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
