/*
 * Mutable holder of one album picture's fields. It is filled either from a MediaStore row by the
 * loader or from a single path by generateLocalMedia. Beyond that factory it has only getters and
 * setters.
 */
package com.xh.photoplus.album.entity;

/**
 * A picture of the device's album: its content uri as text ({@link #getPath()}), its file path
 * ({@link #getRealPath()}), type, size and date, and whether it is picked.
 */
public class LocalMedia {

    private long id;
    /**
     * When the loader reads a row, this holds a content uri string: the images uri with the row id
     * appended. generateLocalMedia puts the plain given path here instead.
     */
    private String path;
    /**
     * File path taken from the DATA column. It can differ from path, which the loader sets to a
     * uri.
     */
    private String realPath;
    private String mimeType;
    private int width;
    private int height;
    private long size;
    /**
     * The loader groups pictures into LocalMediaFolder instances keyed by this id.
     */
    private long bucketId;
    private String parentFolderName;
    /**
     * The DATE_ADDED value, in seconds; SortUtils orders pictures by it.
     */
    private long dateAddedTime;
    private boolean checked;

    /**
     * Puts the same string in both path and realPath. The id, size, dimensions, bucket and date
     * all stay at zero.
     */
    public static LocalMedia generateLocalMedia(String path, String mimeType) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setRealPath(path);
        media.setMimeType(mimeType);
        return media;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }

    public long getDateAddedTime() {
        return dateAddedTime;
    }

    public void setDateAddedTime(long dateAddedTime) {
        this.dateAddedTime = dateAddedTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
