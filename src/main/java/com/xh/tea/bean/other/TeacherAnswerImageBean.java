/*
 * Read-only value of an answer image's URL, size and top-left offset. All five fields are set in
 * the constructor and have getters but no setters, so an instance cannot change after it is built.
 * The field names are the keys a reflective JSON mapper would write for it.
 */
package com.xh.tea.bean.other;

/**
 * Placement of the teacher's answer image, stored as JSON in the answer's local image params.
 */
public class TeacherAnswerImageBean {

    private String imageUrl;
    private int width;
    private int height;
    private int leftMargin;
    private int topMargin;

    public TeacherAnswerImageBean(String imageUrl, int width, int height, int leftMargin, int topMargin) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
