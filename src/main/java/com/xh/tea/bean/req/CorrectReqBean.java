package com.xh.tea.bean.req;

/**
 * Teacher request for a task that was published from another classroom and is corrected here:
 * the origin task, the publishing teacher, this classroom's desktop and the publishing classroom.
 */
public class CorrectReqBean extends BaseTeaReqBean {

    public CorrectReqBean(String taskId, int userId, String desktopId, String classroomId) {
        // The superclass takes classroomId, desktopId, taskId, userId, which is not this
        // constructor's order. Three of them are Strings, so swapping them still compiles.
        super(classroomId, desktopId, taskId, userId);
    }

    @Override
    public String toString() {
        return "CorrectReqBean{" +
                "taskId='" + taskId + '\'' +
                ", userId=" + userId +
                ", desktopId='" + desktopId + '\'' +
                ", classroomId='" + classroomId + '\'' +
                '}';
    }
}
