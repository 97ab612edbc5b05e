/*
 * Request for the publication switch. Classroom, desktop and task locate the answers, and isPublic
 * gives the new state; all four are fixed by the constructor.
 */
package com.xh.newclassrecord.tea.bean;

/**
 * Makes every answer of a class's task public to its students, or private again.
 */
public class PublicClassReq {
    private String classroomId;
    private String desktopId;
    private boolean isPublic;
    private String taskId;

    public PublicClassReq(String classroomId, String desktopId, boolean isPublic, String taskId) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.isPublic = isPublic;
        this.taskId = taskId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    /**
     * TeaClassrecordListModel appends this value to the URL as isPublic=true or isPublic=false,
     * and on success hands the same value back to its observer.
     */
    public boolean isPublic() {
        return isPublic;
    }

    public String getTaskId() {
        return taskId;
    }
}
