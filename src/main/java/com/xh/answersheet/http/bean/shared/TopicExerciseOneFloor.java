package com.xh.answersheet.http.bean.shared;

import com.xh.stu.answer.AnswerCardResBean;

import java.util.List;

/**
 * Fill-in question sent in the flat form (topic type 10): each item carries its whole number path
 * (numberTitle) and level instead of nesting.
 */
public class TopicExerciseOneFloor extends Topic {
    /**
     * Uses the item type nested in AnswerCardResBean, so this request bean and that response bean
     * share one item class.
     */
    private List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseOneFloorItems;

    public List<AnswerCardResBean.TopicExerciseItemOneFloor> getTopicExerciseOneFloorItems() {
        return topicExerciseOneFloorItems;
    }

    public void setTopicExerciseOneFloorItems(List<AnswerCardResBean.TopicExerciseItemOneFloor> topicExerciseOneFloorItems) {
        this.topicExerciseOneFloorItems = topicExerciseOneFloorItems;
    }
}
