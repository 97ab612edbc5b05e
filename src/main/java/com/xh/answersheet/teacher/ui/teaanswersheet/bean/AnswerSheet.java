/*
 * Mutable holder for an answer card being edited. It keeps the card's ids, timestamps, numbering
 * mode, its links to a classroom, task and desktop, two distribution flags, and the editor's row
 * list. The ten-argument constructor fills every header field but leaves dataList null, so rows
 * must be supplied through setDataList before they are read. The no-argument constructor leaves
 * every field at its Java default: null, 0 or false.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 答题卡 as the editor holds it: the card's header fields and its rows (TitleItemEntity headers with their items), which AnswerSheetHelper turns back into an AnswerCard.
 */
public class AnswerSheet {
    private String answerCardId;
    private String teacherId;
    private long createTime;
    private long updateTime;
    private int numberSet;
    private String classroomId;
    private String bindTaskId;
    private String desktopId;
    private boolean giveOut;
    private boolean handIn;
    /**
     * Neither constructor assigns this field, so getDataList returns null until setDataList has
     * run; callers building a card need to check for that.
     */
    private List<MultiItemEntity> dataList;

    public AnswerSheet() {
    }

    /**
     * Argument order matters here. Four Strings follow numberSet, and two booleans come last, so
     * swapping neighbours still compiles and silently puts values into the wrong fields.
     */
    public AnswerSheet(String answerCardId, String teacherId, long createTime, long updateTime, int numberSet, String classroomId, String bindTaskId, String desktopId, boolean giveOut, boolean handIn) {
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

    public boolean isHandIn() {
        return handIn;
    }

    public void setHandIn(boolean handIn) {
        this.handIn = handIn;
    }

    public List<MultiItemEntity> getDataList() {
        return dataList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up
     * through getDataList.
     */
    public void setDataList(List<MultiItemEntity> dataList) {
        this.dataList = dataList;
    }
}
