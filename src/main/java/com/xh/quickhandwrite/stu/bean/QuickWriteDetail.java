/*
 * Plain holder for one student's answer, filled through setters and read through getters, with no
 * checks or derived values. QuickWriteDetailResBean, QuickWriteStuListBean and
 * QuickWriteMarkResBean.Data all carry this type, so a field added or renamed here changes every
 * one of those answers.
 */
package com.xh.quickhandwrite.stu.bean;

/**
 * One student's quick-write answer: stroke file (msgUrl), thumbnail and the teacher's mark and
 * recommendation; selected, updateStatus and call (being explained) are list state on this client.
 */
public class QuickWriteDetail {
    /**
     * Id of this answer. QuickWriteMarkResBean.Data refers to neighbouring answers by this same
     * kind of id.
     */
    private String quickWriterMsgId;
    /**
     * A long, while QuickWriteSubmitBean holds the student id as an int, so compare the two with
     * care.
     */
    private long studentId;
    private String studentName;
    private String className;
    /**
     * Stored as given; nothing here derives it from the answer's place in a list.
     */
    private int index;
    private String content;
    private String msgUrl;
    private String thumbnailUrl;
    private long sendTime;
    /**
     * Set independently of recommend; the class allows both, either or neither to be true.
     */
    private boolean marked;
    private boolean recommend;
    /**
     * Client-side list state with a default of false, so a freshly filled object always starts
     * unselected.
     */
    private boolean selected;
    /**
     * An int whose values are not defined in this class; it is 0 until set.
     */
    private int updateStatus;
    /**
     * A boolean with a default of false, changed only through setCall.
     */
    private boolean call;

    public String getQuickWriterMsgId() {
        return quickWriterMsgId;
    }

    public void setQuickWriterMsgId(String quickWriterMsgId) {
        this.quickWriterMsgId = quickWriterMsgId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgUrl() {
        return msgUrl;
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

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    @Override
    public String toString() {
        // Strings are joined without quotes, so a null field prints as null and an empty one
        // prints as nothing after the equals sign.
        return "QuickWriteDetail{" +
                "quickWriterMsgId=" + quickWriterMsgId +
                ", studentId=" + studentId +
                ", studentName=" + studentName +
                ", className=" + className +
                ", index=" + index +
                ", content=" + content +
                ", msgUrl=" + msgUrl +
                ", thumbnailUrl=" + thumbnailUrl +
                ", sendTime=" + sendTime +
                ", marked=" + marked +
                ", recommend=" + recommend +
                ", selected=" + selected +
                ", updateStatus=" + updateStatus +
                ", call=" + call +
                '}';
    }
}
