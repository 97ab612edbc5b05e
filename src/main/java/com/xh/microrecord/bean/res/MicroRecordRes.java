package com.xh.microrecord.bean.res;

/**
 * A micro record as the server lists it under a task's material (micro_records). pageIndex is set
 * on the client for image materials, from the image the record belongs to.
 */
public class MicroRecordRes {

    private int bizIndex;
    private int pageIndex;
    private int type;
    private String microRecordId;
    private String microRecordUrl;
    private String thumbnailUrl;
    private long duration;

    public int getBizIndex() {
        return bizIndex;
    }

    public void setBizIndex(int bizIndex) {
        this.bizIndex = bizIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMicroRecordId() {
        return microRecordId;
    }

    public void setMicroRecordId(String microRecordId) {
        this.microRecordId = microRecordId;
    }

    public String getMicroRecordUrl() {
        return microRecordUrl;
    }

    public void setMicroRecordUrl(String microRecordUrl) {
        this.microRecordUrl = microRecordUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
