/*
 * Carries one pause or resume message of a quick answer as four plain fields. Gson maps fields by
 * name, so these field names are the JSON keys, and a key missing from the message leaves its
 * field at null or 0.
 */
package com.xh.quickanswerstu.bean;

/**
 * The pause / resume message of a quick answer (QUICK_ANSWER_TOGGLE_PAUSE_RESUME), read and written
 * with Gson: currentStatus 2 is paused, 1 is running.
 */
public class QuickAnswerInfoBean {
    private String quickAnswerId;
    /**
     * Only the values 1 and 2 have a meaning given above; 0, the default when the key is absent,
     * is neither.
     */
    private int currentStatus;
    private long startTime;
    private long currentTime;

    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public String toString() {
        return "QuickAnswerInfoBean{" + "quickAnswerId=" + quickAnswerId + ", " + "currentStatus=" + currentStatus + ", " + "startTime=" + startTime + ", " + "currentTime=" + currentTime + "}";
    }
}
