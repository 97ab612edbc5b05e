/*
 * Plain data holder for one list row: nine fields with getters and setters that store values as
 * given, with no checks or conversion.
 */
package com.xh.microrecord.bean;

/**
 * One row of the micro-record list (MicroRecordListAdapter): built from a MicroRecordCourseEntity by
 * MicroRecordCourseManager; status and progress are the list's play/upload state.
 */
public class MicroCourseBean {

    /**
     * id is a long and index an int; nothing here relates the two or keeps index unique.
     */
    private long id;
    private int index;
    private int type;
    /**
     * duration is a long with no unit fixed here; it is returned exactly as set.
     */
    private long duration;
    /**
     * path and url are separate fields, and neither is derived from the other, so either may be
     * null.
     */
    private String path;
    private String url;
    private String thumbnail;
    private int status;
    /**
     * progress has no enforced range.
     */
    private int progress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
