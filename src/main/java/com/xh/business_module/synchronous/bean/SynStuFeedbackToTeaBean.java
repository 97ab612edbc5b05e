package com.xh.business_module.synchronous.bean;

/**
 * A student tells the syncing teacher that it entered the synced task (socket type 109): task,
 * student and teacher ids. On the teacher side stuIds holds the senders (a comma list of ids).
 */
public class SynStuFeedbackToTeaBean {

    private String taskId;
    private int stuId;
    private int teaId;
    /**
     * Used on the teacher side only: the senders as a comma list, for example "12,15,31". The
     * three-argument constructor leaves it null.
     */
    private String stuIds;

    public SynStuFeedbackToTeaBean() {
    }

    public SynStuFeedbackToTeaBean(String taskId, int stuId, int teaId) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.teaId = teaId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getTeaId() {
        return teaId;
    }

    public String getStuIds() {
        return stuIds;
    }

    public void setStuIds(String stuIds) {
        this.stuIds = stuIds;
    }
}
