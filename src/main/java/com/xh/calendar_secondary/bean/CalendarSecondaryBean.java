/*
 * Plain data holder for one task's secondary-calendar state: interaction totals, pause time, the
 * current step and the current event. The constructor sets all nine fields at once, and each field
 * has its own getter and setter. There is no logic beyond toString.
 */
package com.xh.calendar_secondary.bean;

public class CalendarSecondaryBean {
    //任务ID
    private String mTaskId;
    //互动总时长
    private long interactionTotalTime;
    //互动总次数
    private int interactionCount;
    //暂停总时长
    private long pauseTotalTime;

    //当前期(老师进入课堂辅助操作)
    private int curType;
    //每个操作的三级页中进度--用来区分具体步骤
    private int curOffset;
    //状态
    private int status;
    //事件ID
    private String eventId;
    //事件偏移时间
    private int offsetTime;

    /**
     * Takes the fields in declaration order and checks no values, so null id strings are stored as
     * given. Several adjacent parameters share a type (curType, curOffset and status are all int),
     * so swapped arguments still compile.
     */
    public CalendarSecondaryBean(String mTaskId, long interactionTotalTime, int interactionCount, long pauseTotalTime, int curType, int curOffset, int status, String eventId, int offsetTime) {
        this.mTaskId = mTaskId;
        this.interactionTotalTime = interactionTotalTime;
        this.interactionCount = interactionCount;
        this.pauseTotalTime = pauseTotalTime;
        this.curType = curType;
        this.curOffset = curOffset;
        this.status = status;
        this.eventId = eventId;
        this.offsetTime = offsetTime;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    /**
     * The accessor name keeps the field's m prefix, so bean-style tools see the property as
     * mTaskId.
     */
    public String getmTaskId() {
        return mTaskId;
    }

    public void setmTaskId(String mTaskId) {
        this.mTaskId = mTaskId;
    }

    public long getInteractionTotalTime() {
        return interactionTotalTime;
    }

    public void setInteractionTotalTime(long interactionTotalTime) {
        this.interactionTotalTime = interactionTotalTime;
    }

    public int getInteractionCount() {
        return interactionCount;
    }

    public void setInteractionCount(int interactionCount) {
        this.interactionCount = interactionCount;
    }

    public long getPauseTotalTime() {
        return pauseTotalTime;
    }

    public void setPauseTotalTime(long pauseTotalTime) {
        this.pauseTotalTime = pauseTotalTime;
    }

    public int getCurType() {
        return curType;
    }

    public void setCurType(int curType) {
        this.curType = curType;
    }

    public int getCurOffset() {
        return curOffset;
    }

    public void setCurOffset(int curOffset) {
        this.curOffset = curOffset;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Prints every field, with offsetTime before eventId rather than in declaration order; string
     * fields are quoted, so a null id shows as 'null'.
     */
    @Override
    public String toString() {
        return "CalendarSecondaryBean{" +
                "mTaskId='" + mTaskId + '\'' +
                ", interactionTotalTime=" + interactionTotalTime +
                ", interactionCount=" + interactionCount +
                ", pauseTotalTime=" + pauseTotalTime +
                ", curType=" + curType +
                ", curOffset=" + curOffset +
                ", status=" + status +
                ", offsetTime=" + offsetTime +
                ", eventId='" + eventId + '\'' +
                '}';
    }
}
