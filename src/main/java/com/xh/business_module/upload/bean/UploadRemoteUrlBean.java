/*
 * Holds the four values of one upload result, all given at once to the constructor; the setters
 * let a caller change any of them afterwards, and toString lists every field.
 */
package com.xh.business_module.upload.bean;

/**
 * The result of uploading one screenshot: its key, the uploaded url (or the local file when the
 * upload failed) and whether it succeeded.
 */
public class UploadRemoteUrlBean {

    private String id;
    private String remoteUrl;
    private String localPath;
    private boolean success;

    /**
     * No argument is checked: remoteUrl or localPath may be null, and success is exactly what the
     * caller passes, so readers go by isSuccess before relying on remoteUrl.
     */
    public UploadRemoteUrlBean(String id, String remoteUrl, String localPath, boolean success) {
        this.id = id;
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
        this.success = success;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Null fields print as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "UploadRemoteUrlBean{" + "id=" + id + ", " + "remoteUrl=" + remoteUrl + ", " + "localPath=" + localPath + ", " + "success=" + success + "}";
    }
}
