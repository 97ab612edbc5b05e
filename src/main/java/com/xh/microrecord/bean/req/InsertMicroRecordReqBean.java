/*
 * Request body built either through the five-argument constructor or field by field through
 * setters; the nested MicroRecordReq carries the record itself. The constructor fills everything
 * except bizIndex, so bizIndex stays 0 unless setBizIndex is called. Every setter stores its
 * argument as given, with no checks.
 */
package com.xh.microrecord.bean.req;

/**
 * Body of the POST that stores an uploaded micro record under a task; bizIndex is the page.
 */
public class InsertMicroRecordReqBean {

    private String classroomId;
    private String containerIndex;
    private String taskId;
    /**
     * userId is an int, while classroomId, containerIndex and taskId are strings.
     */
    private int userId;
    private int bizIndex;
    private MicroRecordReq microRecord;

    /**
     * The no-argument constructor leaves every field at its default, so any field not set stays
     * null or 0.
     */
    public InsertMicroRecordReqBean() {
    }

    /**
     * bizIndex is not a parameter: a body built here keeps bizIndex 0 until setBizIndex is called,
     * so a record for a later page needs that call as well.
     */
    public InsertMicroRecordReqBean(String classroomId, String containerIndex, String taskId, int userId, MicroRecordReq microRecord) {
        this.classroomId = classroomId;
        this.containerIndex = containerIndex;
        this.taskId = taskId;
        this.userId = userId;
        this.microRecord = microRecord;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getContainerIndex() {
        return containerIndex;
    }

    public void setContainerIndex(String containerIndex) {
        this.containerIndex = containerIndex;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBizIndex() {
        return bizIndex;
    }

    public void setBizIndex(int bizIndex) {
        this.bizIndex = bizIndex;
    }

    public MicroRecordReq getMicroRecord() {
        return microRecord;
    }

    public void setMicroRecord(MicroRecordReq microRecord) {
        this.microRecord = microRecord;
    }

    /**
     * The record to store.
     */
    public static class MicroRecordReq {

        /**
         * index, duration and type are ints, and no range is checked.
         */
        private int index;
        private String thumbnailUrl;
        private String microRecordUrl;
        /**
         * duration is an int here, while MicroRecordRes holds it as a long, so a value copied from
         * a response needs a narrowing cast and loses anything above Integer.MAX_VALUE.
         */
        private int duration;
        private int type;

        public MicroRecordReq() {
        }

        /**
         * Arguments are stored as given, and null URLs are accepted.
         */
        public MicroRecordReq(int index, String thumbnailUrl, String microRecordUrl, int duration, int type) {
            this.index = index;
            this.thumbnailUrl = thumbnailUrl;
            this.microRecordUrl = microRecordUrl;
            this.duration = duration;
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public String getMicroRecordUrl() {
            return microRecordUrl;
        }

        public void setMicroRecordUrl(String microRecordUrl) {
            this.microRecordUrl = microRecordUrl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
