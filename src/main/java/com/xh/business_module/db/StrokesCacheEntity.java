/*
 * Links one student answer for a piece of work to two versions of its image, a local path and an
 * online URL, each with its own score and update time, along with the student's submission status.
 * The class has only a constructor, setters, getters and toString, with no Parcel support.
 */
package com.xh.business_module.db;

/**
 * 保存学生笔迹缓存笔迹展示图片
 */

public class StrokesCacheEntity {

    private Long id;//Long类型 数据库主键 对应作业中answer id
    private String workId;
    private int stuId;//学生id
    /**
     * A boxed Long kept separately from id; no code here keeps the two equal.
     */
    private Long answerId;
    private int stuStatus;//学生状态 0表示提交了 1表示没提交 2表示提交了但需要重做
    private String localPath; //全路径 分数+_+分数+_+时间 + ".jpg"
    /**
     * localScore, localUpdateTime, onlineScore and onlineUpdateTime are boxed and can be null;
     * unboxing one of them into a float or long without a null check throws NullPointerException.
     */
    private Float localScore;//本地分数
    private Long localUpdateTime;//本地时间
    private String onlineUrl; //全路径 分数+_+分数+_+时间 + ".jpg"
    private Float onlineScore;//线上分数
    private Long onlineUpdateTime;//线上时间

    public StrokesCacheEntity() {

    }

    /**
     * The argument order differs from the field order: onlineScore comes before onlineUrl, so a
     * positional call must follow this list to avoid swapping values.
     */
    public StrokesCacheEntity(Long id, String workId, int stuId, Long answerId, int stuStatus, String localPath, Float localScore, Long localUpdateTime,
                              Float onlineScore, String onlineUrl, Long onlineUpdateTime) {
        this.id = id;
        this.workId = workId;
        this.stuId = stuId;
        this.answerId = answerId;
        this.stuStatus = stuStatus;
        this.localPath = localPath;
        this.localScore = localScore;
        this.localUpdateTime = localUpdateTime;
        this.onlineScore = onlineScore;
        this.onlineUrl = onlineUrl;
        this.onlineUpdateTime = onlineUpdateTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public int getStuId() {
        return this.stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public Long getAnswerId() {
        return this.answerId;
    }

    public void setAnswerId(Long answerId) {
        this.answerId = answerId;
    }

    public int getStuStatus() {
        return this.stuStatus;
    }

    public void setStuStatus(int stuStatus) {
        this.stuStatus = stuStatus;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Long getLocalUpdateTime() {
        return this.localUpdateTime;
    }

    public void setLocalUpdateTime(Long localUpdateTime) {
        this.localUpdateTime = localUpdateTime;
    }

    public String getOnlineUrl() {
        return this.onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public Long getOnlineUpdateTime() {
        return this.onlineUpdateTime;
    }

    public void setOnlineUpdateTime(Long onlineUpdateTime) {
        this.onlineUpdateTime = onlineUpdateTime;
    }

    public Float getLocalScore() {
        return this.localScore;
    }

    public void setLocalScore(Float localScore) {
        this.localScore = localScore;
    }

    public Float getOnlineScore() {
        return this.onlineScore;
    }

    public void setOnlineScore(Float onlineScore) {
        this.onlineScore = onlineScore;
    }

    public String getWorkId() {
        return this.workId;
    }

    /**
     * Prints every field, with string fields in single quotes; null values print as null.
     */
    @Override
    public String toString() {
        return "StrokesCacheEntity{" +
                "id=" + id +
                ", workId='" + workId + '\'' +
                ", stuId=" + stuId +
                ", answerId=" + answerId +
                ", stuStatus=" + stuStatus +
                ", localPath='" + localPath + '\'' +
                ", localScore=" + localScore +
                ", localUpdateTime=" + localUpdateTime +
                ", onlineScore=" + onlineScore +
                ", onlineUrl='" + onlineUrl + '\'' +
                ", onlineUpdateTime=" + onlineUpdateTime +
                '}';
    }
}
