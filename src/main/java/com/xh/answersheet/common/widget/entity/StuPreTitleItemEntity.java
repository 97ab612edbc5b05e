package com.xh.answersheet.common.widget.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Section header (item type 0) of the student's preview and score sheet: index, topic id, type
 * and title, the number of questions in the section and their total mark. Its sub items are the
 * section's rows.
 */
public class StuPreTitleItemEntity extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {
    private int index;
    private String topicId;
    private int topicType;
    private String topicTitle;
    /**
     * Given at construction, not counted from the sub items, so it can differ from the number of
     * rows added.
     */
    private int topicSize;
    /**
     * The constructor does not take it, so it stays 0 until setTotalMark is called.
     */
    private float totalMark;

    public StuPreTitleItemEntity(int index, String topicId, int topicType, String topicTitle, int topicSize) {
        this.index = index;
        this.topicId = topicId;
        this.topicType = topicType;
        this.topicTitle = topicTitle;
        this.topicSize = topicSize;
    }

    public int getIndex() {
        return index;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getTopicType() {
        return topicType;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public int getTopicSize() {
        return topicSize;
    }

    public float getTotalMark() {
        return totalMark;
    }

    public void setTotalMark(float totalMark) {
        this.totalMark = totalMark;
    }

    @Override
    public int getLevel() {
        // Level 0 makes it a top-level expandable header whose sub items are the section's rows.
        return 0;
    }

    @Override
    public int getItemType() {
        // Type 0 must not clash with the row types 1, 2, 3 and 9.
        return 0;
    }
}
