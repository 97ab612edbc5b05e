/*
 * Holds the state of a quick closed-book round: status codes, timing values, topic counts, and the
 * round id, either as one string or as a map keyed by desktop id. Apart from plain accessors,
 * getStuQuickChoiceId picks the id for the current desktop from the shared classroom config,
 * falling back to the single id. toString dumps every field for logging.
 */
package com.xh.quickchoice.common.bean;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import java.util.HashMap;

/**
 * 第一次消息中台返回快速闭卷的数据结构
 */
public class QuickChoiceInfo {
    /**
     * 头部的状态: 进行中 已结束 结束闭卷 进行中 1， 已结束 2， 结束闭卷3
     */
    private int headState;

    /**
     * 是否是主动点结束 （老师点结束闭卷 ）
     */
    private boolean isActiveClose;
    /**
     * 状态 1等待开始 2答题中 3答题已经结束
     */
    private int status;

    private String taskId;

    /**
     * 当前服务器时间
     */
    private long currentTime;

    /**
     * 耗时
     */
    private long consumeTime;

    /**
     * 快速闭卷发布的时间
     */
    private long startTime;

    /**
     * 快速闭卷之前的id
     */
    private String quickChoiceId;

    /**
     * 总题量
     */
    private int totalTopicNum;

    /**
     * 不同桌面的任务id
     */
    private HashMap<String, String> quickIdMapForDesk;

    private int startNum;

    /**
     * 是否是追题
     */
    private boolean isAddTopic;

    public int getHeadState() {
        return headState;
    }

    public void setHeadState(int headState) {
        this.headState = headState;
    }

    /**
     * The boolean field itself starts with "is", so the accessor pair is isActiveClose and
     * setActiveClose rather than setIsActiveClose. isAddTopic follows the same pattern.
     */
    public boolean isActiveClose() {
        return isActiveClose;
    }

    public void setActiveClose(boolean activeClose) {
        isActiveClose = activeClose;
    }

    public String getQuickChoiceId() {
        return quickChoiceId;
    }

    public void setQuickChoiceId(String quickChoiceId) {
        this.quickChoiceId = quickChoiceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getTotalTopicNum() {
        return totalTopicNum;
    }

    public void setTotalTopicNum(int totalTopicNum) {
        this.totalTopicNum = totalTopicNum;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public boolean isAddTopic() {
        return isAddTopic;
    }

    public void setAddTopic(boolean addTopic) {
        isAddTopic = addTopic;
    }


    public HashMap<String, String> getQuickIdMapForDesk() {
        return quickIdMapForDesk;
    }

    public void setQuickIdMapForDesk(HashMap<String, String> quickIdMapForDesk) {
        this.quickIdMapForDesk = quickIdMapForDesk;
    }

    /**
     * Prints every field, but in a different order from their declaration, starting with status
     * and ending with currentTime.
     */
    @Override
    public String toString() {
        return "QuickChoiceInfo{" +
                "status=" + status +
                ", taskId='" + taskId + '\'' +
                ", consumeTime=" + consumeTime +
                ", startTime=" + startTime +
                ", quickChoiceId='" + quickChoiceId + '\'' +
                ", totalTopicNum=" + totalTopicNum +
                ", quickIdMapForDesk=" + quickIdMapForDesk +
                ", headState=" + headState +
                ", startNum=" + startNum +
                ", isAddTopic=" + isAddTopic +
                ", isActiveClose=" + isActiveClose +
                ", currentTime=" + currentTime +
                '}';
    }

    /**
     * Resolves the student's round id in three cases. A non-null map always wins: the id is looked
     * up by the current classroom desktop id, so a missing key gives null, not the single id. Only
     * when there is no map does a non-empty quickChoiceId come back, and with neither the result
     * is an empty string. For example, map {"d1":"q9"} with desktop "d2" returns null even if
     * quickChoiceId is "q1".
     */
    public String getStuQuickChoiceId() {
        if (quickIdMapForDesk != null) {
            return quickIdMapForDesk.get(StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        } else if (!TextUtils.isEmpty(quickChoiceId)){
            return quickChoiceId;
        }
        return "";
        
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
