/*
 * Holds one option row, filled by setters or by the ten-argument constructor, and its getters
 * return the stored values. One class serves both the reference row and the per-student rows, and
 * only stuId tells them apart, so code reading these rows has to check stuId before relying on
 * isAnswer or isChoose. percent sits outside the constructor and must be set separately.
 */
package com.xh.business_module.db;

/**
 * One option of a choice question: for stuId 0 the reference answer (isAnswer), else whether that student chose it (isChoose).
 */
public class SelectionEntity {

    private Long id;
    private String taskId;
    private String tempId;
    private int stuId;
    /**
     * Neither index nor childIndex is range-checked, and both read 0 until set when the empty
     * constructor is used.
     */
    private int index;
    private int childIndex;
    private String option;
    private int isChoose;
    private int isAnswer;
    /**
     * This is a stored number; nothing here derives it from other rows' isChoose values.
     */
    private int selectCount;
    /** Share of the class that chose this option, in percent (read from the answer statistics; not a table column). */
    private int percent;

    public SelectionEntity() {
    }

    /**
     * percent is not among the arguments, so a row built here reads percent 0 until setPercent is
     * called. The int arguments stuId, index, childIndex, isChoose, isAnswer and selectCount can
     * be swapped without a compile error.
     */
    public SelectionEntity(Long id, String taskId, String tempId, int stuId, int index, int childIndex, String option, int isChoose, int isAnswer, int selectCount) {
        this.id = id;
        this.taskId = taskId;
        this.tempId = tempId;
        this.stuId = stuId;
        this.index = index;
        this.childIndex = childIndex;
        this.option = option;
        this.isChoose = isChoose;
        this.isAnswer = isAnswer;
        this.selectCount = selectCount;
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

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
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

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
