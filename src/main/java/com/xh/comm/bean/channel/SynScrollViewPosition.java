package com.xh.comm.bean.channel;

/**
 * The scroll position of a synchronised page (m: true for the material part).
 */
public class SynScrollViewPosition {
    private String taskId;
    private boolean m;
    private int scrollX;
    private int scrollY;
    private int formClient;

    public SynScrollViewPosition(String taskId, boolean m, int scrollX, int scrollY) {
        this.taskId = taskId;
        this.m = m;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public int getFormClient() {
        return formClient;
    }

    public void setFormClient(int formClient) {
        this.formClient = formClient;
    }
    
    public boolean isM() {
        return m;
    }
    
    public boolean isSynMaterial() {
        return m;
    }
}
