/*
 * Holds one student's fill-in-the-blank submission for a task: identity, time taken, score, review
 * and correction flags, rank among submitters, two timing values and the per-blank answers list.
 * It is a plain holder with no Parcel support; data goes in through the constructor or setters and
 * comes out through getters and toString.
 */
package com.xh.business_module.db;

import java.util.List;

/**
 * 填空题学生答案
 */
public class SingleStuCompletionAnswerEntity {

    private Long id; //Long类型
    private int stuId; //学生id
    private String stuName; //学生姓名
    private String taskId; //作业id
    /**
     * A long whose unit is not fixed by this class.
     */
    private long costTime; //耗时
    private int totalPoints; //得分
    private int isCorrected; //是否批阅（0未点评，1已点评）
    private int needModify; //是否需要订正（0不需要订正，1需要订正）
    private int isModified; //是否订正（0未订正，1已订正）
    private long createTime; //创建时间
    /**
     * Neither constructor sets this list, so it stays null until setAnswers is called, and callers
     * of getAnswers must handle null.
     */
    private List<CompletionStuAnswerEntity> answers;
    private String extend;
    /**
     * ranking and totalCount are independent ints; no check keeps ranking within 1 to totalCount.
     */
    private int ranking;  //第几名
    private int totalCount; //总共多少人提交
    private long endTime; //答题结束时间
    private long nowTime; //当前服务器时间
    private String className;//班级名称

    /**
     * Sets isCorrected to 0 explicitly, the value an int field already has; every other field
     * stays 0 or null.
     */
    public SingleStuCompletionAnswerEntity() {
        isCorrected = 0;
    }

    /**
     * Does not take answers. The argument order differs from the field order: endTime, nowTime and
     * className come before extend, ranking and totalCount, so a positional call must follow this
     * list.
     */
    public SingleStuCompletionAnswerEntity(Long id, int stuId, String stuName, String taskId, long costTime, int totalPoints, int isCorrected,
                                           int needModify, int isModified, long createTime, long endTime, long nowTime, String className, String extend, int ranking,
                                           int totalCount) {
        this.id = id;
        this.stuId = stuId;
        this.stuName = stuName;
        this.taskId = taskId;
        this.costTime = costTime;
        this.totalPoints = totalPoints;
        this.isCorrected = isCorrected;
        this.needModify = needModify;
        this.isModified = isModified;
        this.createTime = createTime;
        this.endTime = endTime;
        this.nowTime = nowTime;
        this.className = className;
        this.extend = extend;
        this.ranking = ranking;
        this.totalCount = totalCount;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this entity.
     */
    public List<CompletionStuAnswerEntity> getAnswers() {
        return this.answers;
    }

    public void setAnswers(List<CompletionStuAnswerEntity> answers) {
        this.answers = answers;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStuId() {
        return this.stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return this.stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getCostTime() {
        return this.costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getTotalPoints() {
        return this.totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getIsCorrected() {
        return this.isCorrected;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public int getNeedModify() {
        return this.needModify;
    }

    public void setNeedModify(int needModify) {
        this.needModify = needModify;
    }

    public int getIsModified() {
        return this.isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExtend() {
        return this.extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getRanking() {
        return this.ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Prints answers through the list's own toString, which calls each element's toString, and
     * leaves out endTime, nowTime and className.
     */
    @Override
    public String toString() {
        return "SingleStuCompletionAnswerEntity{" +
                "id=" + id +
                ", stuId=" + stuId +
                ", stuName='" + stuName + '\'' +
                ", taskId='" + taskId + '\'' +
                ", costTime=" + costTime +
                ", totalPoints=" + totalPoints +
                ", isCorrected=" + isCorrected +
                ", needModify=" + needModify +
                ", isModified=" + isModified +
                ", createTime=" + createTime +
                ", answers=" + answers +
                ", extend='" + extend + '\'' +
                ", ranking=" + ranking +
                ", totalCount=" + totalCount +
                '}';
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Stored as given; nothing here refreshes it, so it keeps the value from the moment it was
     * set.
     */
    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
