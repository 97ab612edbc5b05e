package com.xh.microrecord.model;

/**
 * The state of a running micro-lecture recording that every recorded action is stamped with: the
 * record time (ms), the pen (status, size, colour, rubber size), the page and the canvas scroll,
 * the handwriting axis unit and the last audio amplitude.
 */
class RecordStatusParams {

    private long currentRecordTime;
    private int amplitude;
    private int penStatus;
    private float penSize;
    private int penColor;
    private int rubberSize;
    private int currentPageIndex;
    private int scrollX;
    private int scrollY;
    private int axisUnit;

    long getCurrentRecordTime() {
        return currentRecordTime;
    }

    void setCurrentRecordTime(long currentRecordTime) {
        this.currentRecordTime = currentRecordTime;
    }

    int getAmplitude() {
        return amplitude;
    }

    void setAmplitude(int amplitude) {
        this.amplitude = amplitude;
    }

    int getPenStatus() {
        return penStatus;
    }

    void setPenStatus(int penStatus) {
        this.penStatus = penStatus;
    }

    float getPenSize() {
        return penSize;
    }

    void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    int getPenColor() {
        return penColor;
    }

    void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    int getRubberSize() {
        return rubberSize;
    }

    void setRubberSize(int rubberSize) {
        this.rubberSize = rubberSize;
    }

    int getCurrentPageIndex() {
        return currentPageIndex;
    }

    void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    int getScrollX() {
        return scrollX;
    }

    void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    int getScrollY() {
        return scrollY;
    }

    void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    int getAxisUnit() {
        return axisUnit;
    }

    void setAxisUnit(int axisUnit) {
        this.axisUnit = axisUnit;
    }

    /**
     * A new recording starts at time 0 on the first page, unscrolled and silent; the pen and the
     * axis unit stay as the views set them.
     */
    void reset() {
        currentRecordTime = 0;
        amplitude = 0;
        currentPageIndex = 0;
        scrollX = 0;
        scrollY = 0;
    }
}
