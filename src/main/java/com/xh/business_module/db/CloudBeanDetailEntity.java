/*
 * Holds one cloud homework task's local state keyed by taskId: a stroke reference, start time and
 * duration, pause start and pause duration, and a status code. It only stores what callers set and
 * computes nothing from the timing fields. Keeping start, duration and pause values consistent is
 * therefore the callers' job.
 */
package com.xh.business_module.db;

/**
 * State of a cloud homework task on this device: stroke file and timing (status 1 running, 2 paused, 3 done...).
 */
public class CloudBeanDetailEntity {

    private String taskId;
    private String stuStokes;
    private long startTime;
    private long duration;
    private long pauseStartTime;
    private long pauseDuration;
    private int status;

    /**
     * The only constructor; every field starts at null or 0 until a setter fills it.
     */
    public CloudBeanDetailEntity() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStuStokes() {
        return stuStokes;
    }

    public void setStuStokes(String stuStokes) {
        this.stuStokes = stuStokes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPauseStartTime() {
        return pauseStartTime;
    }

    public void setPauseStartTime(long pauseStartTime) {
        this.pauseStartTime = pauseStartTime;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
