/*
 * Mutable record for a resource: its source id, name, archive URL, local and download paths,
 * creation time, type and sub-type codes, a free-form extend string, a conversion status, a
 * position number and a task id. The nine-argument constructor fills the descriptive fields.
 * Conversion status, position number and task id can only be set through their setters. Identity
 * rests on sourceId alone: two instances are equal whenever their sourceId values match, whatever
 * the other fields hold.
 */
package com.xh.business_module.db;

import java.util.Objects;

public class ResourceInfo {
    public int getNumberInLine() {
        return numberInLine;
    }

    public void setNumberInLine(int numberInLine) {
        this.numberInLine = numberInLine;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(int convertStatus) {
        this.convertStatus = convertStatus;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Leaves convertStatus and numberInLine at 0 and taskId at null, so a record built here
     * reports those defaults until the matching setters are called.
     */
    public ResourceInfo(String sourceId, String name, String zipUrl, long createTime, int type, int appSubType,
            String localPath, String extend, String downloadFilePath) {
        this.sourceId = sourceId;
        this.name = name;
        this.zipUrl = zipUrl;
        this.createTime = createTime;
        this.type = type;
        this.appSubType = appSubType;
        this.localPath = localPath;
        this.extend = extend;
        this.downloadFilePath = downloadFilePath;
    }

    /**
     * Every reference field starts null and every number starts at 0; callers must fill the record
     * through the setters.
     */
    public ResourceInfo() {
    }

    /**
     * id
     */
    private String sourceId;
    private String name;
    private String localPath;
    private String zipUrl;
    private long createTime;
    private int type;
    private int appSubType;
    /**
     * 转换状态
     */
    private int convertStatus;

    /**
     * 序号
     */
    private int numberInLine;

    /**
     * Stored and returned as an opaque string; nothing in this class reads its contents.
     */
    private String extend;

    private String downloadFilePath;

    private String taskId;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }


    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getAppSubType() {
        return this.appSubType;
    }

    public void setAppSubType(int appSubType) {
        this.appSubType = appSubType;
    }

    @Override
    public String toString() {
        // Prints all twelve fields, including the three the constructor does not set. A null field
        // appears as the text null, because string concatenation renders null that way.
        return "ResourceInfo{" +
                "sourceId='" + sourceId + '\'' +
                ", name='" + name + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", createTime=" + createTime +
                ", type=" + type +
                ", appSubType=" + appSubType +
                ", localPath='" + localPath + '\'' +
                ", extend='" + extend + '\'' +
                ", convertStatus=" + convertStatus +
                ", numberInLine=" + numberInLine +
                ", downloadFilePath='" + downloadFilePath + '\'' +
                ", taskId='" + taskId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares only sourceId through Objects.equals, so two records whose sourceId are both
        // null count as equal. Records that differ only in path or status also match, which means
        // contains, indexOf or remove on a list will find an entry by sourceId alone. A null or
        // non-ResourceInfo argument fails the instanceof check and gives false.
        if (o instanceof ResourceInfo) {
            ResourceInfo resourceInfo = (ResourceInfo) o;
            return Objects.equals(sourceId, resourceInfo.sourceId);
        }
        return false;
    }
}
