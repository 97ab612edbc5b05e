package com.xh.answersheet.teacher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the quick-create list: a topic type with how many questions of it to create, and its
 * position in the list. Shown as the content row (item type 1) of CreateAnswerCardLayout.
 */
public class QuickCreateTopicBean implements MultiItemEntity {
    /**
     * Set by the caller. It is not updated here when rows move.
     */
    private int index;
    private int type;
    private int num;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int getItemType() {
        // Every row reports type 1 whatever its topic type, so the layout bound to item type 1
        // must serve them all.
        return 1;
    }
}
