/*
 * Holds one answer card as a response bean. It carries the card's ids, create and update times,
 * numbering mode, scan topics, and two student-side flags. It has only a no-arg constructor, a
 * field-by-field constructor and plain accessors. CreateAnswerCardModel reads its answerCardId and
 * scanTopic to build a create request.
 */
package com.xh.answersheet.http.bean.shared;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * 答题卡实体
 */
public class AnswerCard extends BaseResBean {


    private String answerCardId; // 答题卡id
    private String teacherId; // 老师id
    private long createTime; // 创建时间
    private long updateTime; // 更新时间
    /**
     * The no-arg constructor leaves this at 1; the full constructor overwrites it with whatever
     * value is passed.
     */
    private int numberSet = 1; // 排序方式
    /**
     * Neither constructor sets this list, so it stays null until setScanTopic is called.
     */
    private List<ScanTopic> scanTopic;

    private String classroomId; // 教室id
    private String bindTaskId; // 绑定task
    private String desktopId; // 页面id
    private boolean giveOut; // 学生作答权限
    private boolean handIn; // 学生是否提交


    public AnswerCard() {
    }

    /**
     * Assigns every field except scanTopic, which must be set separately afterwards.
     */
    public AnswerCard(String answerCardId, String teacherId, long createTime, long updateTime, int numberSet, String classroomId, String bindTaskId, String desktopId, boolean giveOut, boolean handIn) {
        this.answerCardId = answerCardId;
        this.teacherId = teacherId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.numberSet = numberSet;
        this.classroomId = classroomId;
        this.bindTaskId = bindTaskId;
        this.desktopId = desktopId;
        this.giveOut = giveOut;
        this.handIn = handIn;
    }

    public boolean isHandIn() {
        return handIn;
    }

    public void setHandIn(boolean handIn) {
        this.handIn = handIn;
    }

    public String getAnswerCardId() {
        return answerCardId;
    }

    public void setAnswerCardId(String answerCardId) {
        this.answerCardId = answerCardId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the stored list reference itself, so changes made through it alter this card.
     */
    public List<ScanTopic> getScanTopic() {
        return scanTopic;
    }

    /**
     * Stores the given reference as is; later changes to the caller's list show up here.
     */
    public void setScanTopic(List<ScanTopic> scanTopic) {
        this.scanTopic = scanTopic;
    }

    public int getNumberSet() {
        return numberSet;
    }

    public void setNumberSet(int numberSet) {
        this.numberSet = numberSet;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getBindTaskId() {
        return bindTaskId;
    }

    public void setBindTaskId(String bindTaskId) {
        this.bindTaskId = bindTaskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public boolean isGiveOut() {
        return giveOut;
    }

    public void setGiveOut(boolean giveOut) {
        this.giveOut = giveOut;
    }
}
