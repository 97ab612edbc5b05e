package com.xh.comm.bean;

/**
 * A stroke or image file of an answer area to upload, with the area's place.
 */
public class SimpleUploadTempFileBean {
    private int fileType;
    private int index;
    private String localPath;
    private String onlineUrl;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public SimpleUploadTempFileBean(int fileType, int index, String localPath) {
        this.fileType = fileType;
        this.index = index;
        this.localPath = localPath;
    }

    public int getFileType() {
        return fileType;
    }

    public int getIndex() {
        return index;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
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
