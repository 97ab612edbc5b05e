package com.xh.comm.bean;

/**
 * A stroke or image file of an answer area to download.
 */
public class SimpleDownloadTempFileBean {
    private int fileType;
    private int index;
    private String localPath;
    private String onlineUrl;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public SimpleDownloadTempFileBean(int index, String onlineUrl) {
        this.index = index;
        this.onlineUrl = onlineUrl;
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

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOnlineUrl() {
        return onlineUrl;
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
