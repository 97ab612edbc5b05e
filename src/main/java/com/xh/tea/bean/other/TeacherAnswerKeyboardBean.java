/*
 * Read-only value of a keyboard answer's file path and its box. The constructor sets all five
 * fields and nothing changes them afterwards.
 */
package com.xh.tea.bean.other;

/**
 * Teacher's keyboard (formula) answer file and its position, stored as JSON in the keyboard params.
 */
public class TeacherAnswerKeyboardBean {

    private String filePath;
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * The order is left, top, width, height, unlike TeacherAnswerImageBean, whose constructor
     * takes the size before the margins; swapping them compiles silently.
     */
    public TeacherAnswerKeyboardBean(String filePath, int left, int top, int width, int height) {
        this.filePath = filePath;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
