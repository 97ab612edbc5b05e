package com.xh.simple.stu.bean;

/**
 * Message (action_student_update_first_head_like_num) telling the first answer screen whether the
 * student now likes the own answer, and its like count.
 */
public class MessageUpdateSelfLikeNumBean {

    private final String taskId;
    private final boolean isLike;
    private final int likeCount;

    /**
     * All fields are final, so one instance can go to every receiver; taskId tells which task it
     * belongs to.
     */
    public MessageUpdateSelfLikeNumBean(String taskId, boolean isLike, int likeCount) {
        this.taskId = taskId;
        this.isLike = isLike;
        this.likeCount = likeCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isLike() {
        return isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
