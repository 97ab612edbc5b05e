package com.xh.quickanswerstu.bean;

/**
 * Asks the current screen (onMsgEvent "QuickAnswerRequestEvent") for the task the quick answer
 * belongs to; the screen that plays a task fills in its id.
 */
public class QuickAnswerRequestEvent {
    /**
     * Stays null until the screen that plays a task fills it in.
     */
    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
