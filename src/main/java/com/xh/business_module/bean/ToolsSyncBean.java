package com.xh.business_module.bean;

/**
 * A screen entering sync tells the in-class tools the size of its writing area, its sync type
 * (11 image, 12 PPT, 13 / 20 PDF, 14, 15 blackboard, ...) and its task.
 */
public class ToolsSyncBean {

    private int width;
    private int height;
    private int type;
    private String taskId;

    /**
     * type is the screen's sync type. Its codes differ from SynTaskInfoBean's task types (PPT is
     * 12 here, 8 there), so don't mix them.
     */
    public ToolsSyncBean(int width, int height, int type, String taskId) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.taskId = taskId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
