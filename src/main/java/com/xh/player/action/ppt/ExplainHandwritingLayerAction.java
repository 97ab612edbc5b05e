package com.xh.player.action.ppt;

import com.xh.player.action.base.HandWritingLayerAction;

/**
 * The explain handwriting layer of one page shown (1) or hidden (0). The line: action, time, page
 * index, layerAction.
 */
public class ExplainHandwritingLayerAction extends HandWritingLayerAction {

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // Page index comes before layerAction, where the base line has layerAction alone after
        // time.
        appendFields(sb, getPageIndex(), getLayerAction());
    }
}
