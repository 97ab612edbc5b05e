package com.xh.new_wenda.stu.bean;

/**
 * The picture of a classroom note page, from the note's image JSON (NoteJsonUtil): its URL, size,
 * and its offset on the page.
 */
public class NoteImageJsonBean {

    private String imgUrl;
    private int width;
    private int height;
    /**
     * Offset of the picture on the note page, in the same units as width and height. 0 puts it at
     * the page's top left.
     */
    private int transX;
    private int transY;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public int getTransX() {
        return transX;
    }

    public void setTransX(int transX) {
        this.transX = transX;
    }

    public int getTransY() {
        return transY;
    }

    public void setTransY(int transY) {
        this.transY = transY;
    }
}
