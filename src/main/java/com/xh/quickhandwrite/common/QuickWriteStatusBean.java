package com.xh.quickhandwrite.common;

/**
 * Quick-write state the teacher hands to the status listener: which quick write, when it started
 * and one of the teacher manager's STATUS_* codes.
 */
public class QuickWriteStatusBean {
    private String quickWriterId;
    private long startTime;
    private int status;

    /**
     * Fields are set only here and there are no setters, so a change of status is reported by
     * handing the listener a new bean rather than changing one it already holds.
     */
    public QuickWriteStatusBean(String quickWriterId, long startTime, int status) {
        this.quickWriterId = quickWriterId;
        this.startTime = startTime;
        this.status = status;
    }

    public String getQuickWriterId() {
        return quickWriterId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "QuickWriteStatusBean{" +
                "quickWriterId=" + quickWriterId +
                ", startTime=" + startTime +
                ", status=" + status +
                '}';
    }
}
