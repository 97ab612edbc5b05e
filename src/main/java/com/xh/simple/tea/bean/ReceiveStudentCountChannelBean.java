package com.xh.simple.tea.bean;

/**
 * Server push 130001 (students opened a short-answer / image task): for the task, how many
 * students have received it and how many have not, as numeric strings.
 */
public class ReceiveStudentCountChannelBean {

    private String taskId;
    /**
     * Both counts are strings, so parse them before doing arithmetic; a field missing from the
     * push stays null.
     */
    private String receiveStuCount;
    private String unReceiveStuCount;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getReceiveStuCount() {
        return receiveStuCount;
    }

    public void setReceiveStuCount(String receiveStuCount) {
        this.receiveStuCount = receiveStuCount;
    }

    public String getUnReceiveStuCount() {
        return unReceiveStuCount;
    }

    public void setUnReceiveStuCount(String unReceiveStuCount) {
        this.unReceiveStuCount = unReceiveStuCount;
    }
}
