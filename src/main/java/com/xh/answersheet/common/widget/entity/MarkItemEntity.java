package com.xh.answersheet.common.widget.entity;

/**
 * Score summary row (item type 9) at the head of a choice or judgment section, e.g. "1~2题2分".
 */
public class MarkItemEntity extends BaseItemEntity {
    /**
     * The whole display text; this class sets none of the inherited number or mark.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getItemType() {
        return 9;
    }
}
