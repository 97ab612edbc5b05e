/*
 * Wraps an old-style fill-in bean as a card row. The constructor copies the bean's number and mark
 * into the inherited fields.
 */
package com.xh.answersheet.common.widget.entity;

import com.xh.answersheet.common.widget.bean.ExerciseTopicGroupBean;

/**
 * Old-style fill-in question row (item type 2). Its blanks live in data.
 */
public class ExerciseItemEntity extends BaseItemEntity {
    private ExerciseTopicGroupBean data;

    public ExerciseItemEntity(ExerciseTopicGroupBean data) {
        this.data = data;
        // A null bean leaves number and mark at 0 instead of failing.
        if (data != null) {
            this.number = data.getNumber();
            this.mark = data.getMark();
        }
    }

    public ExerciseTopicGroupBean getData() {
        return data;
    }

    /**
     * Does not recopy number or mark, so after a swap those inherited fields still hold the
     * constructor's values.
     */
    public void setData(ExerciseTopicGroupBean data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
