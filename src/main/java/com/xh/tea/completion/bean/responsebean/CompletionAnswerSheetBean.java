/*
 * Serializable holder of a completion answer sheet, filled field by field through setters and read
 * back through matching getters, with no logic linking the fields. Unset ints read 0, booleans
 * false and objects null. Java serialization of a sheet succeeds only if every CompletionSingle in
 * questions is serializable too, since the list travels with it.
 */
package com.xh.tea.completion.bean.responsebean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer sheet of a completion (fill-in-the-blank) task as the task-detail and student-answer
 * requests return it: the blanks with their answers, timing, score and ranking.
 */
public class CompletionAnswerSheetBean implements Serializable {

    private String taskId;
    private String className;
    private int eachRowNum;
    /**
     * time is an int, but createTime, nowTime and endTime are longs. Arithmetic that mixes them
     * should stay in long, so that large timestamp values are not truncated or overflowed.
     */
    private int time;
    private int points;
    private int score;
    private int ranking;
    private int totalCount;
    private long createTime;
    private long nowTime;
    private long endTime;
    /**
     * The boolean flags are independent fields. Nothing here keeps submited and allSubmited, or
     * corrected and needModify, consistent with each other, so callers must check each flag they
     * rely on.
     */
    private boolean allSubmited;
    private boolean submited;
    private boolean corrected;
    private boolean setAnswer;
    private boolean modifyStart;
    private boolean needModify;
    /**
     * Null until setQuestions is called. Callers iterating it must handle that case, as toString
     * does.
     */
    private List<CompletionSingle> questions;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getEachRowNum() {
        return eachRowNum;
    }

    public void setEachRowNum(int eachRowNum) {
        this.eachRowNum = eachRowNum;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllSubmited() {
        return allSubmited;
    }

    public void setAllSubmited(boolean allSubmited) {
        this.allSubmited = allSubmited;
    }

    public boolean isSubmited() {
        return submited;
    }

    public void setSubmited(boolean submited) {
        this.submited = submited;
    }

    public boolean isCorrected() {
        return corrected;
    }

    public void setCorrected(boolean corrected) {
        this.corrected = corrected;
    }

    public boolean isSetAnswer() {
        return setAnswer;
    }

    public void setSetAnswer(boolean setAnswer) {
        this.setAnswer = setAnswer;
    }

    public boolean isModifyStart() {
        return modifyStart;
    }

    public void setModifyStart(boolean modifyStart) {
        this.modifyStart = modifyStart;
    }

    public boolean isNeedModify() {
        return needModify;
    }

    public void setNeedModify(boolean needModify) {
        this.needModify = needModify;
    }

    public List<CompletionSingle> getQuestions() {
        return questions;
    }

    public void setQuestions(List<CompletionSingle> questions) {
        this.questions = questions;
    }

    /**
     * Prints only taskId, the submitted and corrected flags, score and the number of blanks. A
     * sheet with three questions prints questions=3, and a sheet whose questions were never set
     * prints 0 rather than failing on null.
     */
    @Override
    public String toString() {
        return "CompletionAnswerSheetBean{taskId='" + taskId + "', submited=" + submited + ", corrected=" + corrected
                + ", score=" + score + ", questions=" + (questions == null ? 0 : questions.size()) + "}";
    }
}
