package com.xh.stu.bean.other;

/**
 * One picture the student placed on a handwritten answer, kept with the temp answer: its position
 * and size on the answer (px) and the path or URL of the image.
 */
public class StudentTempImageBean {
    private int left;
    private int top;
    /**
     * Width and height are measured from left and top, so the right edge is left + width, e.g. 100
     * + 200 = 300.
     */
    private int width;
    private int height;
    private String tempImagePath;

    /**
     * The order is left, top, width, height, path. Width and height are sizes, not the right and
     * bottom edges that StudentTempKeyboardBean takes.
     */
    public StudentTempImageBean(int left, int top, int width, int height, String tempImagePath) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.tempImagePath = tempImagePath;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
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

    public String getTempImagePath() {
        return tempImagePath;
    }

    public void setTempImagePath(String tempImagePath) {
        this.tempImagePath = tempImagePath;
    }
}
