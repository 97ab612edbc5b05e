/*
 * Mutable progress record for one AI-course task. Setters update the id, status and play progress
 * one at a time, and resetTask switches to a new task in a single call. mode can be written here
 * but has no getter.
 */
package com.xh.smartclassstu.courseused.bean;

/****************************************************
 * <b>类描述</b>	：	学生端 AI 课程当前学习任务的进度（作为 clientProcess 的 JSON 上报与恢复）
 ****************************************************/
public class StuStudyTaskProgressBean {

    private String taskId;

    /**
     * 0 正在学习，1 已学完
     */
    private int taskStatus;

    /**
     * 播放进度
     */
    private int playProgress;

    /**
     * 1 顺序学习，0 自由学习
     */
    private int mode;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 切换到新任务：从头开始，状态为正在学习
     */
    public void resetTask(String taskId) {
        // mode is left as it is, so switching task keeps the learning mode: after resetTask("t2"),
        // status and progress are 0 while a mode of 1 stays 1.
        this.taskId = taskId;
        this.taskStatus = 0;
        this.playProgress = 0;
    }
}
