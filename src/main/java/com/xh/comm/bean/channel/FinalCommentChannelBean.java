package com.xh.comm.bean.channel;

/**
 * The teacher opened or closed the final comment of a task.
 */
public class FinalCommentChannelBean {
    private String taskId;
    private boolean open;

    public String getTaskId() {
        return taskId;
    }

    public boolean isOpen() {
        return open;
    }
}
