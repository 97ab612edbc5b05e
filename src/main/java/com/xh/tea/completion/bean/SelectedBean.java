package com.xh.tea.completion.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chip of the teacher's answers of a blank (or the trailing input box, by item type).
 */
public class SelectedBean implements MultiItemEntity {

    private String content;
    private int itemType;

    public SelectedBean(String content, int itemType) {
        this.content = content;
        this.itemType = itemType;
    }

    /**
     * Returns an empty string instead of null, so callers can compare or measure the chip text
     * without a null check. toString still shows null.
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String toString() {
        return "SelectedBean{content='" + content + "', itemType=" + itemType + "}";
    }
}
