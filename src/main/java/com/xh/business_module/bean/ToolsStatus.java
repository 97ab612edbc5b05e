package com.xh.business_module.bean;

/**
 * The state of an in-class tool as the teacher's tools report it: 1 opened, 2 closed, other values
 * tool-specific.
 */
public class ToolsStatus {

    private int status;
    /**
     * The students' progress the tool reports with its state (hands-up: how many have answered).
     */
    private int stuProgress;

    /**
     * Leaves status at 0, which is neither opened (1) nor closed (2).
     */
    public ToolsStatus() {
    }

    /**
     * stuProgress stays 0 here and is set on its own when the tool reports progress.
     */
    public ToolsStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStuProgress() {
        return stuProgress;
    }

    public void setStuProgress(int stuProgress) {
        this.stuProgress = stuProgress;
    }

    @Override
    public String toString() {
        return "ToolsStatus{status=" + status + ", stuProgress=" + stuProgress + "}";
    }
}
