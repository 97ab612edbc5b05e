package com.xh.narrator.bean;

/**
 * The aside to play now: the data of socket message 160003, and what the schedule's aside
 * dispatchers send when a task reaches an aside's rule.
 */
public class AsidePlayStatusBean {

    /**
     * Same aside fields as ClassroomAsideDetailBean, minus taskId, index and the rule. By the time
     * this is sent, the rule has already been met.
     */
    private String asideId;
    private String asideName;
    private int asideTime;
    private String asideUrl;
    private int taskType;

    public String getAsideId() {
        return asideId;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }

    public String getAsideName() {
        return asideName;
    }

    public void setAsideName(String asideName) {
        this.asideName = asideName;
    }

    public int getAsideTime() {
        return asideTime;
    }

    public void setAsideTime(int asideTime) {
        this.asideTime = asideTime;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public void setAsideUrl(String asideUrl) {
        this.asideUrl = asideUrl;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * String fields are quoted and ints are not, so an empty name or URL still shows in a log
     * line.
     */
    @Override
    public String toString() {
        return "AsidePlayStatusBean{" +
                "asideId='" + asideId + '\'' +
                ", asideName='" + asideName + '\'' +
                ", asideTime=" + asideTime +
                ", asideUrl='" + asideUrl + '\'' +
                ", taskType=" + taskType +
                '}';
    }
}
