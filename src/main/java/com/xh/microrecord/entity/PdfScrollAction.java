/*
 * Holds one PDF scroll step (page, position offset and X/Y offsets) as a BaseAction, and writes it
 * as one comma-separated text line after whatever the base class writes.
 */
package com.xh.microrecord.entity;

import com.xh.player.action.base.BaseAction;

/**
 * Pdf课件的动作
 */
public class PdfScrollAction extends BaseAction {

    private float currentOffsetX;

    private float currentOffsetY;

    private int page;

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

    private float positionOffset;

    /**
     * Fields go out as action value, time, page, positionOffset, currentOffsetX, currentOffsetY,
     * each followed by a comma, then a newline, so a reader must parse in that order; page 3,
     * offset 0.5 and offsets 0 and 120 give the tail "3,0.5,0.0,120.0,".
     */
    @Override
    public void serialize(StringBuilder sb) {
        super.serialize(sb);
        sb.append(getAction().getValue()).append(",").
                append(getTime()).append(",").
                append(getPage()).append(",").
                append(getPositionOffset()).append(",").
                append(currentOffsetX).append(",").
                append(currentOffsetY).append(",")
        .append("\n");
    }
}
