/*
 * Holds the four values of one notes page query, all set together by the constructor. The setters
 * let a caller reuse the object for another page by changing pageNum alone.
 */
package com.xh.new_wenda.stu.bean.req;

/**
 * Query of /api/v1/classRoomNotes/selectNotesList: one page of a student's classroom notes.
 */
public class QueryNotesListReqBean {

    private String classroomId;
    private int pageSize;
    private int pageNum;
    private String userId;

    /**
     * No value is checked here: a null classroomId or userId, or a zero pageSize, goes into the
     * query unchanged.
     */
    public QueryNotesListReqBean(String classroomId, int pageSize, int pageNum, String userId) {
        this.classroomId = classroomId;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The ids are printed without quotes, so a null id shows as the word null.
        return "QueryNotesListReqBean{" +
                "classroomId=" + classroomId +
                ", pageSize=" + pageSize +
                ", pageNum=" + pageNum +
                ", userId=" + userId +
                '}';
    }
}
