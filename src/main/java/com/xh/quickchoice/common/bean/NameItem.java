/*
 * Holds up to three display names for one list row and always reports TYPE_NAME, so the adapter
 * draws every instance with the same layout.
 */
package com.xh.quickchoice.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.quickchoice.common.adapter.QuickChoiceAdapter;

/**
 * A row of up to three student names under a score row (QuickChoiceAdapter.TYPE_NAME).
 */
public class NameItem implements MultiItemEntity {
    /**
     * A slot that is never set stays null; nothing here fills it with an empty string.
     */
    private String name1;
    private String name2;
    private String name3;

    @Override
    public int getItemType() {
        return QuickChoiceAdapter.TYPE_NAME;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }
}
