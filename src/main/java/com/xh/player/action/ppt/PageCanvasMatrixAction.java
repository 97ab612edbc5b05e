package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseAction;

/**
 * A page of the slides zoomed to zoom and moved to (x, y). The line: action, time, zoom, x, y,
 * page index.
 */
public class PageCanvasMatrixAction extends BaseAction {

    private float zoom;
    private float x;
    private float y;
    private int pageIndex;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // Page index comes last here, after zoom and position, while the page change and layer
        // lines put it first after time.
        appendFields(sb, getZoom(), getX(), getY(), getPageIndex());
    }
}
