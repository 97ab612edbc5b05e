package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One question of a student's card in preview order: its topic type, number path, the range
 * [startIndex, endIndex) of its rows in the preview list, and those rows.
 */
public class PreviewTopicOrderBean {
    private int topicType;
    /**
     * The number path, for example {3, 2} for part 2 of question 3. The array is stored and
     * returned without copying.
     */
    private int[] numbers;
    /**
     * The range is half-open. Rows at 4, 5 and 6 give startIndex 4 and endIndex 7, so endIndex -
     * startIndex is the row count.
     */
    private int startIndex;
    private int endIndex;
    private List<MultiItemEntity> singleTopicEntities;

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int[] getNumbers() {
        return numbers;
    }

    public void setNumbers(int[] numbers) {
        this.numbers = numbers;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public List<MultiItemEntity> getSingleTopicEntities() {
        return singleTopicEntities;
    }

    public void setSingleTopicEntities(List<MultiItemEntity> singleTopicEntities) {
        this.singleTopicEntities = singleTopicEntities;
    }
}
