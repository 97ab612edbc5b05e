package com.xh.business_module.bean;

/**
 * The teacher's sync heartbeat (socket type 12): the task being synced (type and id) and the
 * in-class tool that is open (type and id; tool type 0 = none).
 */
public class Heartbeat {

    private int taskType;
    /**
     * Read together with taskType; both are needed to name the synced task.
     */
    private String taskId;
    /**
     * 0 means no tool is open, and toolId then names no tool.
     */
    private int toolType;
    private String toolId;

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getToolType() {
        return toolType;
    }

    public void setToolType(int toolType) {
        this.toolType = toolType;
    }

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }
}
