package com.xh.player.action.base;

import com.xh.player.constant.PenStatus;

/**
 * One recorded pen point: position, pen status (the tool, see PenStatus), pen size and colour,
 * pressure and rubber size at that moment.
 */
public class BasePenAction extends BaseAction {

    private float axisX;
    private float axisY;
    private int status;
    private float penSize;
    private int penColor;
    /**
     * The pen line of PowerPointPenAction writes this; the PDF geometric line leaves it out.
     */
    private float pressure;
    private int rubberSize;

    public float getAxisX() {
        return axisX;
    }

    public void setAxisX(float axisX) {
        this.axisX = axisX;
    }

    public float getAxisY() {
        return axisY;
    }

    public void setAxisY(float axisY) {
        this.axisY = axisY;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public int getRubberSize() {
        return rubberSize;
    }

    public void setRubberSize(int rubberSize) {
        this.rubberSize = rubberSize;
    }

    /**
     * Whether the point was drawn with the no-path pen (the pointer that leaves no stroke).
     */
    public boolean isNoPathAction() {
        // Both no-path statuses count, the line variant included; any other PenStatus value is
        // treated as a drawing pen.
        return status == PenStatus.STATUS_NO_PATH_PEN || status == PenStatus.STATUS_NO_PATH_PEN_LINE;
    }
}
