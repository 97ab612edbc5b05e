/*
 * Holds one desktop's round state as plain fields filled from the server answer. Nothing here
 * computes or checks a value, so an absent key leaves a String or list null and a number 0. The
 * three lists are kept by reference and returned as they are, so a caller that edits one edits
 * this bean.
 */
package com.xh.quickchoice.common.bean;

import java.util.List;

/**
 * The state of a quick choice round for one desktop (GET .../quickSelect/.../task/...): progress,
 * the right answer bits, the choice counts per option, the rank groups and the student's own
 * answer and score.
 */
public class RefreshInfo {
    private int status;
    private int questionNum;
    private int totalQuestionNum;
    /**
     * rigntAnswer and myAnswer are both longs, so the right answer and the student's answer can be
     * compared with the same bit operations.
     */
    private long rigntAnswer;
    /**
     * These groups are ScoreStuBean objects, whose names can arrive in either names or
     * studentNames, so code reading this list must check both.
     */
    private List<ScoreStuBean> scoreWithStudentsNames;
    /**
     * A list of Integer lists, stored as given; nothing here ties its size to questionNum or
     * totalQuestionNum.
     */
    private List<List<Integer>> optionSelectLists;
    /**
     * ratio is a list of Double held as given; no range is enforced on its values.
     */
    private List<Double> ratio;
    private String desktopId;
    /**
     * handInNum is a plain int; nothing here keeps it within the class size.
     */
    private int handInNum;
    private String taskId;
    private String tag;
    private int optionLocation;
    private int optionChoiceNum;
    private long myAnswer;
    /**
     * myScore is an int, like ScoreStuBean.score, so it can be matched against the score groups in
     * scoreWithStudentsNames.
     */
    private int myScore;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public void setTotalQuestionNum(int totalQuestionNum) {
        this.totalQuestionNum = totalQuestionNum;
    }

    public long getRigntAnswer() {
        return rigntAnswer;
    }

    public void setRigntAnswer(long rigntAnswer) {
        this.rigntAnswer = rigntAnswer;
    }

    public List<ScoreStuBean> getScoreWithStudentsNames() {
        return scoreWithStudentsNames;
    }

    public void setScoreWithStudentsNames(List<ScoreStuBean> scoreWithStudentsNames) {
        this.scoreWithStudentsNames = scoreWithStudentsNames;
    }

    public List<List<Integer>> getOptionSelectLists() {
        return optionSelectLists;
    }

    public void setOptionSelectLists(List<List<Integer>> optionSelectLists) {
        this.optionSelectLists = optionSelectLists;
    }

    public List<Double> getRatio() {
        return ratio;
    }

    public void setRatio(List<Double> ratio) {
        this.ratio = ratio;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getHandInNum() {
        return handInNum;
    }

    public void setHandInNum(int handInNum) {
        this.handInNum = handInNum;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOptionLocation() {
        return optionLocation;
    }

    public void setOptionLocation(int optionLocation) {
        this.optionLocation = optionLocation;
    }

    public int getOptionChoiceNum() {
        return optionChoiceNum;
    }

    public void setOptionChoiceNum(int optionChoiceNum) {
        this.optionChoiceNum = optionChoiceNum;
    }

    public long getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(long myAnswer) {
        this.myAnswer = myAnswer;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    @Override
    public String toString() {
        // Prints every field, and the nested lists print through their own toString, so each
        // ScoreStuBean group appears in full.
        return "RefreshInfo{" + "status=" + status + ", " + "questionNum=" + questionNum + ", " + "totalQuestionNum=" + totalQuestionNum + ", " + "rigntAnswer=" + rigntAnswer + ", " + "scoreWithStudentsNames=" + scoreWithStudentsNames + ", " + "optionSelectLists=" + optionSelectLists + ", " + "ratio=" + ratio + ", " + "desktopId=" + desktopId + ", " + "handInNum=" + handInNum + ", " + "taskId=" + taskId + ", " + "tag=" + tag + ", " + "optionLocation=" + optionLocation + ", " + "optionChoiceNum=" + optionChoiceNum + ", " + "myAnswer=" + myAnswer + ", " + "myScore=" + myScore + "}";
    }
}
