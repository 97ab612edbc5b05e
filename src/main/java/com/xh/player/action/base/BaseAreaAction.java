package com.xh.player.action.base;

import android.graphics.RectF;

/**
 * A recorded area operation (clear, copy or move of the strokes in a rectangle): the rectangle
 * and how far it was moved.
 */
public class BaseAreaAction extends BaseAction {

    /**
     * clone copies only this reference, so an action and its clones share one RectF.
     */
    private RectF rectF;
    private float offsetX;
    private float offsetY;
    /**
     * 2 clear, 3 copy, 4 move.
     */
    private int actionType;

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Any int is accepted, but only 2, 3 and 4 carry a meaning.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
