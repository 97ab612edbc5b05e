package com.xh.calendar_sed.bean;

/**
 * Progress of the second-level schedule, saved as JSON in the main schedule's progress: the time
 * already spent in the current task.
 */
public class SedCalendarProgressBean {

    /**
     * This is the only field, so the saved JSON holds just this time.
     */
    private long timeLong;

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
}
