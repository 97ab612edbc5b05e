/*
 * An immutable record of one keyboard answer: a file path plus the view bounds, set once in the
 * constructor and exposed through getters only.
 */
package com.xh.stu.bean.other;

/**
 * Student's temporary keyboard answer file and the bounds of its view, stored as JSON.
 */
public class StudentTempKeyboardBean {

    private String tempKeyboardPath;
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * The bounds are edges, not a size: width is right minus left, so left 40 and right 240 give a
     * width of 200.
     */
    public StudentTempKeyboardBean(String tempKeyboardPath, int left, int top, int right, int bottom) {
        this.tempKeyboardPath = tempKeyboardPath;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public String getTempKeyboardPath() {
        return tempKeyboardPath;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
