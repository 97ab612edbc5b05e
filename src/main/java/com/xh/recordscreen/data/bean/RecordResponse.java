package com.xh.recordscreen.data.bean;

/**
 * One saved recording of a classroom, as listed by GetRecordListTask. type 1 is an mp4, any other
 * type a cwp package; mediaUrl is where it is fetched from.
 */
public class RecordResponse {

    private String name;

    private String mediaUrl;

    /**
     * Duration in ms.
     */
    private int timeLength;

    /**
     * Only 1 means mp4. Any other value, including an unset 0, is treated as a cwp package.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * Milliseconds held in an int, so the longest duration it can hold is 2^31−1 ms, about 24.8
     * days.
     */
    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RecordResponse{" +
                "name='" + name + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", timeLength=" + timeLength +
                ", type=" + type +
                '}';
    }
}
