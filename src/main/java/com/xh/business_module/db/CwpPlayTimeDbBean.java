/*
 * Records playing time for one task at one desk in one classroom for a user: a total length in
 * seconds, a teacher id and a progress string. It is a mutable holder with no logic; the full
 * constructor fills every field except nowProgress.
 */
package com.xh.business_module.db;

public class CwpPlayTimeDbBean {

    /**
     * Record id; 0 when built with the empty constructor.
     */
    private long id;

    private int userId;

    /**
     * 教室id（房间id）
     */
    private String classroomId;

    /**
     * 桌面号
     */
    private String desktopId;
    /**
     *任务id
     */
    private String taskId;

    /**
     * 播放总时长（单位：s）
     */
    private int timeLength;

    private int tchId;

    /**
     * Progress as text; not a constructor argument, so it is null until setNowProgress is called.
     */
    private String nowProgress;

    /**
     * Takes every field but nowProgress; values are stored as given with no checks, so a negative
     * timeLength is kept.
     */
    public CwpPlayTimeDbBean(long id, int userId, String classroomId,
            String desktopId, String taskId, int timeLength, int tchId) {
        this.id = id;
        this.userId = userId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.timeLength = timeLength;
        this.tchId = tchId;
    }

    public CwpPlayTimeDbBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getClassroomId() {
        return this.classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return this.desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTimeLength() {
        return this.timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getTchId() {
        return this.tchId;
    }

    public void setTchId(int tchId) {
        this.tchId = tchId;
    }

    public String getNowProgress() {
        return nowProgress;
    }

    public void setNowProgress(String nowProgress) {
        this.nowProgress = nowProgress;
    }
}
