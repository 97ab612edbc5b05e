/*
 * Plain holder for one file record. The four-argument constructor fills type, path, url and add
 * time, while id and toDelete keep their defaults (0 and false) until their setters run. The
 * no-argument constructor leaves every field at its default, to be filled through the setters.
 */
package com.xh.filecheck.bean;

/**
 * A downloaded file to check against the server's copy (row of table FileBean).
 */
public class FileBean {
    private int id;
    private int fileType;
    private String filePath;
    private String fileUrl;
    private long addTime;
    private boolean toDelete;

    public FileBean() {
    }

    public FileBean(int fileType, String filePath, String fileUrl, long addTime) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileUrl = fileUrl;
        this.addTime = addTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }
}
