package com.xh.business_module.upload.bean;

/**
 * One event (quick answer / quick choice, by type) and the uploaded background image to link to it.
 */
public class BatchUploadRelationBean {

    private String eventId;
    /**
     * Tells the server whether eventId is a quick answer or a quick choice.
     */
    private int eventType;
    /**
     * Url of the uploaded image.
     */
    private String backgroundImg;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }
}
