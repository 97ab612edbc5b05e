/*
 * Carries one quick-write status change along with its ids, timings, submission counts and the
 * teaWidth and teaHeight values. quickStatus holds one of the QUICK_STATUS codes, and the other
 * fields are plain values set and read through accessors. toString prints every field for logging.
 */
package com.xh.quickhandwrite.common;

public class QuickStatustMsgBean {

    /**
     * Status codes 0 to 6 for quickStatus; setQuickStatus does not check that a value is one of
     * them.
     */
    public static final int QUICK_STATUS_OPEN = 0;
    public static final int QUICK_STATUS_CLOSE = 1;
    public static final int QUICK_STATUS_PAUSE = 2;
    public static final int QUICK_STATUS_RESUME = 3;
    public static final int QUICK_STATUS_UPDATE_PROGRESS = 4;
    public static final int QUICK_STATUS_CHANGE_BG = 5;
    public static final int QUICK_STATUS_SUBMIT_ALL= 6;

    /**
     * Defaults to 0, which equals QUICK_STATUS_OPEN, when it is never set.
     */
    private int quickStatus;
    private String parentQuickWriteId;
    private String quickWriteId;
    private String taskId;
    /**
     * consumeTime, startTime and currentTime are stored as given; nothing here computes one from
     * another.
     */
    private long consumeTime;
    private long startTime;
    private long currentTime;
    /**
     * Unlike the other boolean fields, this one starts as true, so a fresh bean reports
     * transparent until it is set otherwise.
     */
    private boolean isTransparent = true;
    //已经提交的笔记数
    private int totalSubmitNum;
    //总班级数量
    private int totalClassNum;
    //是否为单机笔记
    private boolean isSingle;

    /**
     * teaWidth and teaHeight default to 0 when unset.
     */
    private int teaWidth;
    private int teaHeight;
    //是否提交所有笔记
    private boolean isSubmitAll;

    public String getParentQuickWriteId() {
        return parentQuickWriteId;
    }

    public void setParentQuickWriteId(String parentQuickWriteId) {
        this.parentQuickWriteId = parentQuickWriteId;
    }

    public boolean isSubmitAll() {
        return isSubmitAll;
    }

    /**
     * The boolean setters drop the is prefix of their fields, as setSubmitAll, setSingle and
     * setTransparent show.
     */
    public void setSubmitAll(boolean submitAll) {
        isSubmitAll = submitAll;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public int getTotalSubmitNum() {
        return totalSubmitNum;
    }

    public void setTotalSubmitNum(int totalSubmitNum) {
        this.totalSubmitNum = totalSubmitNum;
    }

    public int getTotalClassNum() {
        return totalClassNum;
    }

    public void setTotalClassNum(int totalClassNum) {
        this.totalClassNum = totalClassNum;
    }

    public int getQuickStatus() {
        return quickStatus;
    }

    public void setQuickStatus(int quickStatus) {
        this.quickStatus = quickStatus;
    }

    public String getQuickWriteId() {
        return quickWriteId;
    }

    public void setQuickWriteId(String quickWriteId) {
        this.quickWriteId = quickWriteId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(long consumeTime) {
        this.consumeTime = consumeTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isTransparent() {
        return isTransparent;
    }

    public void setTransparent(boolean transparent) {
        isTransparent = transparent;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public String toString() {
        // Prints all fourteen fields in declaration order. String ids are wrapped in single
        // quotes, so an unset id prints as 'null'.
        return "QuickStatustMsgBean{" +
                "quickStatus=" + quickStatus +
                ", parentQuickWriteId='" + parentQuickWriteId + '\'' +
                ", quickWriteId='" + quickWriteId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", consumeTime=" + consumeTime +
                ", startTime=" + startTime +
                ", currentTime=" + currentTime +
                ", isTransparent=" + isTransparent +
                ", totalSubmitNum=" + totalSubmitNum +
                ", totalClassNum=" + totalClassNum +
                ", isSingle=" + isSingle +
                ", teaWidth=" + teaWidth +
                ", teaHeight=" + teaHeight +
                ", isSubmitAll=" + isSubmitAll +
                '}';
    }
}
