package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAreaAction;

/**
 * An area of a slide's handwriting cleared, copied or moved. The line: action, time, left, top,
 * right, bottom, offset x, offset y, scroll x, scroll y, ppt index.
 */
public class PowerPointAreaAction extends BaseAreaAction implements PowerPointAction {

    /**
     * An int, unlike the float rectangle.
     */
    private int scrollX;
    private int scrollY;
    private int pptIndex;

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    @Override
    public int getPptIndex() {
        return pptIndex;
    }

    @Override
    public void setPptIndex(int pptIndex) {
        this.pptIndex = pptIndex;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // The rectangle is written as its four edges, then offsets and scroll; the ppt index is
        // the last position, as on the stroke line.
        appendFields(sb, getRectF().left, getRectF().top, getRectF().right, getRectF().bottom,
                getOffsetX(), getOffsetY(), getScrollX(), getScrollY(), getPptIndex());
    }
}
