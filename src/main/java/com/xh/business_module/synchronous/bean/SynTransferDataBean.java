package com.xh.business_module.synchronous.bean;

import com.xh.business_module.db.SelectionEntity;

import java.util.List;

/**
 * The teacher's choice-chart state sent to syncing students (socket types 107 / 108): which
 * question (index of topicNum), the option counts, the names of the students who chose the
 * selected option, and the scroll of that name list. code tells which part changed.
 */
public class SynTransferDataBean {

    private String taskId;
    /**
     * Tells the receiver which of the fields below changed, so it applies only that part.
     */
    private int code;
    /**
     * With index, names the question shown on the chart, as the class comment sets out.
     */
    private int topicNum;
    private int index;
    private List<SelectionEntity> choiceEntityList;
    /**
     * The option whose students are listed in stuNameList.
     */
    private int choiceChartSelectionIndex;
    private List<String> stuNameList;
    /**
     * position and offset are the scroll of the name list, to be repeated on the receiving side.
     */
    private int position;
    private int offset;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<SelectionEntity> getChoiceEntityList() {
        return choiceEntityList;
    }

    public void setChoiceEntityList(List<SelectionEntity> choiceEntityList) {
        this.choiceEntityList = choiceEntityList;
    }

    public int getChoiceChartSelectionIndex() {
        return choiceChartSelectionIndex;
    }

    public void setChoiceChartSelectionIndex(int choiceChartSelectionIndex) {
        this.choiceChartSelectionIndex = choiceChartSelectionIndex;
    }

    public List<String> getStuNameList() {
        return stuNameList;
    }

    public void setStuNameList(List<String> stuNameList) {
        this.stuNameList = stuNameList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
