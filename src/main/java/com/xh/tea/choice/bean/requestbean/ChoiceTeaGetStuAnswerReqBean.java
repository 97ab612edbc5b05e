package com.xh.tea.choice.bean.requestbean;

/**
 * Query of the students' answers to a choice or fill-in task (e.g.
 * /api/v1/completion/completionAnswer): the task, the teacher asking, the desktop, the page size
 * and the time of the newest answer already stored, so that only newer answers come back.
 */
public class ChoiceTeaGetStuAnswerReqBean {
    private String taskId;
    private int userId;
    private String desktopId;
    private int size;
    private long timestamp;

    /**
     * All values are fixed here and there are no setters. A later query with a newer timestamp
     * needs a new bean.
     */
    public ChoiceTeaGetStuAnswerReqBean(String taskId, int userId, String desktopId, int size, long timestamp) {
        this.taskId = taskId;
        this.userId = userId;
        this.desktopId = desktopId;
        this.size = size;
        this.timestamp = timestamp;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public int getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "ChoiceTeaGetStuAnswerReqBean{" +
                "taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", size=" + size +
                ", timestamp=" + timestamp +
                '}';
    }
}
