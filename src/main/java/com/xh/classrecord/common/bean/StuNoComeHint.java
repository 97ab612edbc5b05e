package com.xh.classrecord.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The heading row above a group of students in the class record list, e.g. "已答 12", with or
 * without a divider line above it.
 */
public class StuNoComeHint implements MultiItemEntity {
    /**
     * This is text ready to show, not a number.
     */
    private String count;
    private boolean showLine;

    public StuNoComeHint(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * This must differ from StuScoreInfo's 0 so the adapter can tell heading rows from student
     * rows.
     */
    @Override
    public int getItemType() {
        // StuScoreInfoAdapter.TYPE_NO_COME_HINT.
        return 1;
    }
}
