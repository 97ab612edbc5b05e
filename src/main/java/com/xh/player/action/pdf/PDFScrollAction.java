package com.xh.player.action.pdf;

import com.xh.player.action.base.BaseAction;

/**
 * The PDF scrolled to page with positionOffset, the document offset being (currentOffsetX,
 * currentOffsetY). The line: action, time, page, position offset, offset x, offset y.
 */
public class PDFScrollAction extends BaseAction {

    private int page;
    private float positionOffset;
    private float currentOffsetX;
    private float currentOffsetY;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(float positionOffset) {
        this.positionOffset = positionOffset;
    }

    public float getCurrentOffsetX() {
        return currentOffsetX;
    }

    public void setCurrentOffsetX(float currentOffsetX) {
        this.currentOffsetX = currentOffsetX;
    }

    public float getCurrentOffsetY() {
        return currentOffsetY;
    }

    public void setCurrentOffsetY(float currentOffsetY) {
        this.currentOffsetY = currentOffsetY;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // All four fields are always written, the offsets even when zero, so a reader finds four
        // positions after time.
        appendFields(sb, getPage(), getPositionOffset(), getCurrentOffsetX(), getCurrentOffsetY());
    }
}
