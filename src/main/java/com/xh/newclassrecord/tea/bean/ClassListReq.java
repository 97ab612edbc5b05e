package com.xh.newclassrecord.tea.bean;

/**
 * The classroom, desktop (class) and task a teacher's class record list is asked for, and the
 * teacher (userId) asking.
 */
public class ClassListReq {
    private String classroomId;
    private String desktopId;
    private String taskId;
    /**
     * Of the requests in TeaClassrecordListModel, only getClassList puts userId into its path.
     */
    private int userId;

    public ClassListReq(String classroomId, String desktopId, String taskId, int userId) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.userId = userId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getUserId() {
        return userId;
    }
}
