package com.xh.player.action.ppt;

import com.xh.player.action.base.BaseVideoAction;

/**
 * A video placed on the canvas at (x, y) with its size and a thumbnail under StandardPicture.
 * The line: action, time, url, x, y, width, height, thumbnail file name.
 */
public class VideoInsertAction extends BaseVideoAction {

    private int x;
    private int y;
    private int width;
    private int height;
    private String thumbnailPath;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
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

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void serialize(StringBuilder sb) {
        // The url is written whole, the thumbnail only by name. Size is written as width and
        // height, not as edges.
        appendFields(sb, getVideoUrl(), getX(), getY(), getWidth(), getHeight(), fileName(getThumbnailPath()));
    }
}
