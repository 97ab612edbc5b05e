/*
 * Describes one question row in a question list: the question id, the student's id and name, an
 * anonymous flag, a thumbnail URL, mark, recommend and collect status ints, answer, like and view
 * counts, and a creation time. It also holds isChecked, timeMark, classroomId, desktopId and
 * parentTaskId, each with a plain getter and setter. Unlike NewWendaMsgBean, it does not implement
 * Parcelable, so there is no read and write order to keep in step. toString prints all seventeen
 * fields.
 */
package com.xh.new_wenda.common.bean;

public class WendaListBean {

    private String questionId;
    private int stuId;
    private String stuName;
    /**
     * Only an int is stored. No getter here hides stuName or stuId based on it, so any anonymity
     * rule must be applied by the code that displays the row.
     */
    private int anonymousStatus;
    private String thumbnailUrl;
    private int markStatus;
    private int recommendStatus;
    private int collectStatus;
    private int answerNum;
    private int likeNum;
    private int viewNum;
    /**
     * A long, defaulting to 0. This class does no formatting or conversion of it.
     */
    private long createTime;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public int getAnonymousStatus() {
        return anonymousStatus;
    }

    public void setAnonymousStatus(int anonymousStatus) {
        this.anonymousStatus = anonymousStatus;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(int markStatus) {
        this.markStatus = markStatus;
    }

    public int getRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(int recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Defaults to false for every new instance. Only setChecked changes it; nothing here ties it
     * to any other field.
     */
    private boolean isChecked;

    /**
     * Null until set. No method here derives it from createTime, so callers must fill it
     * themselves.
     */
    private String timeMark;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter is named setChecked while the field is isChecked, so accessor-based tools see the
     * property as "checked".
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getTimeMark() {
        return timeMark;
    }

    public void setTimeMark(String timeMark) {
        this.timeMark = timeMark;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    /**
     * Declared after its accessors. Field order in the source has no effect on behaviour here,
     * since nothing in this class depends on declaration order.
     */
    private String classroomId;

    /**
     * desktopId and parentTaskId are plain strings that stay null until their setters are called.
     * No method here reads them except the accessors and toString.
     */
    private String desktopId;
    private String parentTaskId;
    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    @Override
    public String toString() {
        return "WendaListBean{" +
                "questionId='" + questionId + '\'' +
                ", stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", anonymousStatus=" + anonymousStatus +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", markStatus=" + markStatus +
                ", recommendStatus=" + recommendStatus +
                ", collectStatus=" + collectStatus +
                ", answerNum=" + answerNum +
                ", likeNum=" + likeNum +
                ", viewNum=" + viewNum +
                ", createTime=" + createTime +
                ", isChecked=" + isChecked +
                ", timeMark='" + timeMark + '\'' +
                ", classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", parentTaskId='" + parentTaskId + '\'' +
                '}';
    }
}
