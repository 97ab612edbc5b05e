package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * The handwriting of a PDF page cleared. The line: action, time, page index.
 */
public class PDFClearCanvasAction extends BaseAction {

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // The index picks the cleared page; it is the only field after action and time.
        appendFields(sb, getPageIndex());
    }
}
