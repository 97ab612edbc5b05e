/*
 * Mutable holder of one media item's play state in a courseware page: its index, media type, a
 * type code, the current play position and a timestamp. Every field has a plain getter and setter,
 * and all start at 0.
 */
package com.xh.commbean;

/**
 * Play state of a video or audio in a courseware page.
 */
public class PptVideoOrAudioBean {
    private int index;
    private int mediaType;
    private int type;
    private int currentTime;
    private long timeStamp;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
