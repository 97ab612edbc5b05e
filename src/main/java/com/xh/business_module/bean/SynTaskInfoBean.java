package com.xh.business_module.bean;

/**
 * What the teacher is syncing right now (ClassRoomConfig keeps it): the task, its type (8 PPT,
 * 14 PDF, ...), the page index and the page's scroll offset. Tools started during the sync tag
 * their requests with the task and page.
 */
public class SynTaskInfoBean {

    private String taskId;
    private int taskType;
    private int index;
    private float offset;

    public SynTaskInfoBean(String taskId, int taskType, int index) {
        // Starts at the top of the page: the offset defaults to 0.
        this(taskId, taskType, index, 0f);
    }

    public SynTaskInfoBean(String taskId, int taskType, int index, float offset) {
        reset(taskId, taskType, index, offset);
    }

    /**
     * Overwrites all four fields together, so one instance can follow the sync from page to page
     * and task to task without a new object.
     */
    public void reset(String taskId, int taskType, int index, float offset) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.index = index;
        this.offset = offset;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getIndex() {
        return index;
    }

    public float getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "SynTaskInfoBean{taskId='" + taskId + "', taskType=" + taskType + ", index=" + index
                + ", offset=" + offset + "}";
    }
}
