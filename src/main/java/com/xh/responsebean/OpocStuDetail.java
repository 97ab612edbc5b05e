/*
 * Holds one student's timing state for a class that can be started several times. It carries the
 * start, end and server times, how many starts are allowed and which start this is, the time
 * remaining in the current session, and end flags. Every member is a plain accessor or toString,
 * so any arithmetic on these values is done by the code that reads them.
 */
package com.xh.responsebean;

public class OpocStuDetail {
    private long endTime;//上课结束时间
    private long startTime;//上课开始时间
    /**
     * A server clock reading sent with the response, separate from the device's own time.
     */
    private long serverTime;//服务器时间
    private int maxCount;//课堂允许的最大次数
    /**
     * Read against maxCount: for example, stuStartCount 2 with maxCount 3 means the second of at
     * most three starts, per the field notes.
     */
    private int stuStartCount;//当前次数 表示第XX次开始
    private long remainTime;//剩余上课时间(当前次上课的剩余时间)
    private boolean classEnd;//当前次上课是否结束
    /**
     * Given in milliseconds per its note. remainTime states no unit, so check before combining the
     * two.
     */
    private long maxClassDuration;//单次课堂最大时间长度 ms
    private boolean handIn;
    /**
     * classEnd, clickClassEnd and forcedEnd are independent booleans, and nothing here keeps them
     * consistent with one another.
     */
    private boolean clickClassEnd;//标记是否已经点击了当前次上课结束
    private boolean forcedEnd;//是否被强制结束


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getStuStartCount() {
        return stuStartCount;
    }

    public void setStuStartCount(int stuStartCount) {
        this.stuStartCount = stuStartCount;
    }

    public long getMaxClassDuration() {
        return maxClassDuration;
    }

    public void setMaxClassDuration(long maxClassDuration) {
        this.maxClassDuration = maxClassDuration;
    }

    public boolean isClassEnd() {
        return classEnd;
    }

    public void setClassEnd(boolean classEnd) {
        this.classEnd = classEnd;
    }


    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public boolean isHandIn() {
        return handIn;
    }

    public void setHandIn(boolean handIn) {
        this.handIn = handIn;
    }

    public boolean isForcedEnd() {
        return forcedEnd;
    }

    public void setForcedEnd(boolean forcedEnd) {
        this.forcedEnd = forcedEnd;
    }

    public boolean isClickClassEnd() {
        return clickClassEnd;
    }

    public void setClickClassEnd(boolean clickClassEnd) {
        this.clickClassEnd = clickClassEnd;
    }

    /**
     * Prints all eleven fields in declaration order.
     */
    @Override public String toString() {
        return "OpocStuDetail{" +
                "endTime=" + endTime +
                ", startTime=" + startTime +
                ", serverTime=" + serverTime +
                ", maxCount=" + maxCount +
                ", stuStartCount=" + stuStartCount +
                ", remainTime=" + remainTime +
                ", classEnd=" + classEnd +
                ", maxClassDuration=" + maxClassDuration +
                ", handIn=" + handIn +
                ", clickClassEnd=" + clickClassEnd +
                ", forcedEnd=" + forcedEnd +
                '}';
    }
}
