package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * The slides turned to pageIndex. The line: action, time, page index.
 */
public class PageChangeAction extends BaseAction {

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void serialize(StringBuilder sb) {
        appendFields(sb, getPageIndex());
    }
}
