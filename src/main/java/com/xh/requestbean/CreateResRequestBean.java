/*
 * Collects the fields of a resource-creation body through setters only. Nothing in the class reads
 * them back or checks them, and no annotation renames them.
 */
package com.xh.requestbean;

/**
 * Body of the request that adds a resource (file, video, courseware) to a desk.
 */
public class CreateResRequestBean {
    private String classroomId;
    private String desktopId;
    private String fileName;
    private String sourceId;
    /**
     * An int, unlike the string ids beside it, so callers must convert an id before setting it.
     */
    private int userId;
    private String cwpUrl;
    /**
     * type and toolType are plain ints with no range check here, and any value set is kept as
     * given.
     */
    private int type;
    private String fileUrl;
    /**
     * Fields that are never set keep Java defaults: 0 for type, toolType, userId and mediaTime,
     * and null for the strings.
     */
    private long mediaTime;
    private int toolType;
    private String paperWorkTaskId;
    private String zipUrl;
    private String videoUrl;

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCwpUrl(String cwpUrl) {
        this.cwpUrl = cwpUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setMediaTime(long mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public void setPaperWorkTaskId(String paperWorkTaskId) {
        this.paperWorkTaskId = paperWorkTaskId;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
