package com.xh.player.cover.model;

/**
 * One block of the cover laid over a material page: where it starts and how tall it is, both as
 * fractions of the page height (a height of -1 marks the open block below the last split line),
 * and whether it is uncovered.
 */
public class CoverBlock {

    /**
     * Top of the block as a fraction of the page height; e.g. 0.25 is a quarter of the way down.
     */
    private float y;
    /**
     * Fraction of page height; -1 means the block runs from y to the page end.
     */
    private float height;
    /**
     * True once the block is uncovered.
     */
    private boolean hidden;

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return "CoverBlock{y=" + y + ", height=" + height + ", hidden=" + hidden + '}';
    }
}
