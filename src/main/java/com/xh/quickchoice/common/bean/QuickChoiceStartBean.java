/*
 * Holds one desktop's started round as plain fields: the round id, the desktop and task ids, two
 * question counts and the preset answer packed in a long. Values are stored exactly as given, with
 * no checks between them.
 */
package com.xh.quickchoice.common.bean;

import java.util.HashMap;

/**
 * One desktop's round as the server starts it (POST startQuickSelect); the first of the list
 * carries the map desktop id -> round id.
 */
public class QuickChoiceStartBean {
    private String id;
    private String desktopId;
    private String taskId;
    /**
     * startNum and totalNum are independent here; nothing ensures that startNum is not above
     * totalNum.
     */
    private int startNum;
    private int totalNum;
    /**
     * The answer is a long, like RefreshInfo.rigntAnswer and TempStopInfo.answer, and stays 0 if
     * it is never set.
     */
    private long answer;
    /**
     * The map is stored by reference; entries other than the first of the list may carry no map,
     * so check for null before reading it.
     */
    private HashMap<String, String> quickIdMapForDesk;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public long getAnswer() {
        return answer;
    }

    public void setAnswer(long answer) {
        this.answer = answer;
    }

    public HashMap<String, String> getQuickIdMapForDesk() {
        return quickIdMapForDesk;
    }

    public void setQuickIdMapForDesk(HashMap<String, String> quickIdMapForDesk) {
        this.quickIdMapForDesk = quickIdMapForDesk;
    }

    @Override
    public String toString() {
        return "QuickChoiceStartBean{" + "id=" + id + ", " + "desktopId=" + desktopId + ", " + "taskId=" + taskId + ", " + "startNum=" + startNum + ", " + "totalNum=" + totalNum + ", " + "answer=" + answer + ", " + "quickIdMapForDesk=" + quickIdMapForDesk + "}";
    }
}
