/*
 * Plain holder for one student's quick-write stroke update: classroom, desktop and quick-write
 * ids, the student's name and id, a message id, remote message and thumbnail URLs, their local
 * file paths and a long index. It has no behaviour beyond accessors and a toString for logging,
 * and it is not Parcelable.
 */
package com.xh.business_module.db;

public class QuickWriteUpdateStrokesBean {
    /**
     * A long, unlike the int stuId; only the full constructor or setIndex sets it.
     */
    private long index;
    private String quickWriteId;
    private String stuName;
    private int stuId;
    private String quickWriterMsgId;
    private String msgUrl;
    private String thumbnailUrl;
    private String msgLocalPath;
    private String classroomId;
    private String desktopId;
    private String thumbnailLocalPath;

    public QuickWriteUpdateStrokesBean() {
    }


    /**
     * Sets only the student and remote fields. classroomId, desktopId, quickWriteId and both local
     * paths stay null, and index stays 0.
     */
    public QuickWriteUpdateStrokesBean(String stuName, int stuId, String quickWriterMsgId, String msgUrl, String thumbnailUrl) {
        this.stuName = stuName;
        this.stuId = stuId;
        this.quickWriterMsgId = quickWriterMsgId;
        this.msgUrl = msgUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Arguments run from the classroom and desktop ids through the remote URLs to the local paths,
     * with index last.
     */
    public QuickWriteUpdateStrokesBean(String classroomId, String desktopId, String quickWriteId, String stuName, int stuId, String quickWriterMsgId, String msgUrl, String thumbnailUrl, String msgLocalPath, String thumbnailLocalPath, long index) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.quickWriteId = quickWriteId;
        this.stuName = stuName;
        this.stuId = stuId;
        this.quickWriterMsgId = quickWriterMsgId;
        this.msgUrl = msgUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.msgLocalPath = msgLocalPath;
        this.thumbnailLocalPath = thumbnailLocalPath;
        this.index = index;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getQuickWriterMsgId() {
        return quickWriterMsgId;
    }

    public void setQuickWriterMsgId(String quickWriterMsgId) {
        this.quickWriterMsgId = quickWriterMsgId;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getQuickWriteId() {
        return quickWriteId;
    }

    public void setQuickWriteId(String quickWriteId) {
        this.quickWriteId = quickWriteId;
    }

    /**
     * Leaves out index and the two local paths, so log output does not show the order value or
     * where the files were stored.
     */
    @Override
    public String toString() {
        return "QuickWriteUpdateStrokesBean{" +
                "classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", quickWriteId='" + quickWriteId + '\'' +
                ", stuName='" + stuName + '\'' +
                ", stuId=" + stuId +
                ", quickWriterMsgId='" + quickWriterMsgId + '\'' +
                ", msgUrl='" + msgUrl + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                '}';
    }

    /**
     * Local copies of the message and thumbnail that sit beside msgUrl and thumbnailUrl; only the
     * full constructor or these setters fill them.
     */
    public String getMsgLocalPath() {
        return msgLocalPath;
    }

    public void setMsgLocalPath(String msgLocalPath) {
        this.msgLocalPath = msgLocalPath;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }
}
