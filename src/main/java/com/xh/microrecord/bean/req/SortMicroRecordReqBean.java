/*
 * Request body that carries the new order of a task's records: the classroom, container, task and
 * user fields carry the same keys as the insert body. microRecords holds one MicroRecordSortReq
 * per record with its new index. The constructor fills all fields except bizIndex, which stays 0
 * until setBizIndex.
 */
package com.xh.microrecord.bean.req;

import java.util.List;

/**
 * Body of the PATCH that reorders a task's micro records; bizIndex is the page.
 */
public class SortMicroRecordReqBean {

    private String classroomId;
    private String containerIndex;
    private String taskId;
    private int userId;
    /**
     * The list is stored by reference in both the constructor and the setter, so later changes to
     * it are seen by this body.
     */
    private List<MicroRecordSortReq> microRecords;
    private int bizIndex;

    /**
     * The no-argument constructor leaves the strings and the list null and the ints 0.
     */
    public SortMicroRecordReqBean() {
    }

    /**
     * bizIndex is not a parameter here, so set it separately for any page other than 0.
     */
    public SortMicroRecordReqBean(String classroomId, String containerIndex, String taskId, int userId, List<MicroRecordSortReq> microRecords) {
        this.classroomId = classroomId;
        this.containerIndex = containerIndex;
        this.taskId = taskId;
        this.userId = userId;
        this.microRecords = microRecords;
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

    public List<MicroRecordSortReq> getMicroRecords() {
        return microRecords;
    }

    public void setMicroRecords(List<MicroRecordSortReq> microRecords) {
        this.microRecords = microRecords;
    }

    public int getBizIndex() {
        return bizIndex;
    }

    public void setBizIndex(int bizIndex) {
        this.bizIndex = bizIndex;
    }

    /**
     * New position of one record.
     */
    public static class MicroRecordSortReq {

        /**
         * microRecordId is a String, the same type as the id in MicroRecordRes, so ids from a
         * task-detail reply can be passed straight in.
         */
        private String microRecordId;
        private int index;

        public MicroRecordSortReq() {
        }

        /**
         * Nothing checks that the indexes are distinct or contiguous; duplicates are sent as
         * given.
         */
        public MicroRecordSortReq(String microRecordId, int index) {
            this.microRecordId = microRecordId;
            this.index = index;
        }

        public String getMicroRecordId() {
            return microRecordId;
        }

        public void setMicroRecordId(String microRecordId) {
            this.microRecordId = microRecordId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
