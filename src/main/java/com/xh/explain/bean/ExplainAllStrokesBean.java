package com.xh.explain.bean;

/**
 * All strokes of one side (teacher or student) of the current explain page, with the size of the
 * teacher's writing area they were drawn in; the receiver scales them by its own height / height.
 * Sent as JSON over the tutor channel and read back with GsonUtil.
 */
public class ExplainAllStrokesBean {

    private String strokes;
    private int width;
    private int height;

    /**
     * Needed for reading the bean back from JSON.
     */
    public ExplainAllStrokesBean() {
    }

    public ExplainAllStrokesBean(String strokes, int width, int height) {
        this.strokes = strokes;
        // Width and height are the writing area the strokes were drawn in, not the receiver's.
        this.width = width;
        this.height = height;
    }

    public String getStrokes() {
        return strokes;
    }

    public void setStrokes(String strokes) {
        this.strokes = strokes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
