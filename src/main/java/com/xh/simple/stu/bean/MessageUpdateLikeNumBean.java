package com.xh.simple.stu.bean;

/**
 * Message (action_student_update_list_like_num) telling the answer list a student's new like
 * count on a task.
 */
public class MessageUpdateLikeNumBean {

    private final String taskId;
    private final int stuId;
    private final int likeCount;

    /**
     * All fields are final, so one instance can go to every receiver; the answer list ignores it
     * unless taskId matches.
     */
    public MessageUpdateLikeNumBean(String taskId, int stuId, int likeCount) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.likeCount = likeCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
