package com.xh.business_module.synchronous.bean;

/**
 * A student's request over the sync channel (asking the teacher for the newest data of the synced
 * task): task and student id.
 */
public class BaseSynChannelBean {

    private String taskId;
    /**
     * The asking student; taskId names the synced task whose newest data is wanted.
     */
    private int stuId;

    public BaseSynChannelBean(String taskId, int stuId) {
        this.taskId = taskId;
        this.stuId = stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }
}
