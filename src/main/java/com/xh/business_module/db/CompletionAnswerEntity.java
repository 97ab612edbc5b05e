/*
 * Holds one fill-in-the-blank answer row: task, student, blank index, answer text, and scoring and
 * marking fields. It has no session link of its own. CompletionAnswerSheetEntity.getTeacherAnswer
 * loads these rows by taskId when its list is not already set.
 */
package com.xh.business_module.db;

/**
 * One answer of a fill-in-the-blank task: the teacher's reference answer of a blank, or a student's answer by stuId.
 */
public class CompletionAnswerEntity {

    /**
     * Boxed so an unsaved row can carry null.
     */
    private Long id;
    private String taskId;
    /**
     * Identifies the student whose answer this is when the row is a student's answer.
     */
    private int stuId;
    /**
     * Names which blank of the task this answer belongs to.
     */
    private int index;
    private String answer;
    /**
     * Scoring fields are kept as given; the class does no arithmetic on them.
     */
    private int totalPoints;
    private long costTime;
    private int isModified;
    private int needModify;
    private long createTime;

    public CompletionAnswerEntity() {
    }

    /**
     * Takes every field in declaration order, so callers must pass ten arguments in that exact
     * order.
     */
    public CompletionAnswerEntity(Long id, String taskId, int stuId, int index, String answer, int totalPoints, long costTime, int isModified, int needModify, long createTime) {
        this.id = id;
        this.taskId = taskId;
        this.stuId = stuId;
        this.index = index;
        this.answer = answer;
        this.totalPoints = totalPoints;
        this.costTime = costTime;
        this.isModified = isModified;
        this.needModify = needModify;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getIsModified() {
        return isModified;
    }

    public void setIsModified(int isModified) {
        this.isModified = isModified;
    }

    public int getNeedModify() {
        return needModify;
    }

    public void setNeedModify(int needModify) {
        this.needModify = needModify;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
