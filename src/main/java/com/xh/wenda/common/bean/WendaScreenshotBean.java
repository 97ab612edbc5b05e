/*
 * Carries the body of the screenshot, question and answer requests: the sender and three file
 * URLs. The fields are stored through getter and setter pairs and printed whole by toString.
 */
package com.xh.wenda.common.bean;

/**
 * Body of the screenshot / question / answer requests: who sends it, the picture with its
 * thumbnail, and the handwriting (strokes file) drawn on it.
 */
public class WendaScreenshotBean {

    /**
     * An int that is 0 when never set, so a body built without setUserId still holds a user id of
     * 0.
     */
    private int userId;
    private String userName;
    private String picUrl;
    private String thumbnailUrl;
    /**
     * Kept apart from picUrl, because the strokes file and the picture it is drawn on are separate
     * files.
     */
    private String handwritingUrl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getHandwritingUrl() {
        return handwritingUrl;
    }

    public void setHandwritingUrl(String handwritingUrl) {
        this.handwritingUrl = handwritingUrl;
    }

    @Override
    public String toString() {
        return "WendaScreenshotBean{userId=" + userId + ", userName=" + userName + ", picUrl=" + picUrl + ", thumbnailUrl=" + thumbnailUrl + ", handwritingUrl=" + handwritingUrl + "}";
    }
}
