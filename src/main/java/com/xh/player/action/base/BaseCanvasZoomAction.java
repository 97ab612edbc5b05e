package com.xh.player.action.base;

/**
 * The background image of the canvas zoomed to zoom around (pointX, pointY). The line: action,
 * time, zoom, pointX, pointY.
 */
public class BaseCanvasZoomAction extends BaseAction {

    private float zoom;
    private float pointX;
    private float pointY;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // Zoom comes before the point; fields are read by position after action and time, so this
        // order must not change.
        appendFields(sb, getZoom(), getPointX(), getPointY());
    }
}
