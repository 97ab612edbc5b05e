/*
 * Holds the five ids that locate one student's answer to one record event. The constructor sets
 * them once and only getters read them, so asking for a different answer means building a new
 * object.
 */
package com.xh.newclassrecord.stu.bean;

/**
 * Ids of one student's answer to one record event; they fill the path of
 * /api/v5/students/{stuId}/classroom/{classroomId}/desktops/{desktopId}/tasks/{taskId}/events/{eventId}/info.
 */
public class StuSingleRecordDetailReqBean {
    private String classroomId;
    private String desktopId;
    private String stuId;
    private String taskId;
    private String eventId;

    /**
     * The arguments go classroom, desktop, student, task, event, which is not the order of the
     * path. All five are Strings, so swapped arguments still compile and quietly ask for another
     * answer.
     */
    public StuSingleRecordDetailReqBean(String classroomId, String desktopId, String stuId, String taskId, String eventId) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.stuId = stuId;
        this.taskId = taskId;
        this.eventId = eventId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getStuId() {
        return stuId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Each id is quoted, so a null id prints as 'null' inside the quotes, for example
     * classroomId='null'.
     */
    @Override
    public String toString() {
        return "StuSingleRecordDetailReqBean{classroomId='" + classroomId + "', desktopId='" + desktopId
                + "', stuId='" + stuId + "', taskId='" + taskId + "', eventId='" + eventId + "'}";
    }
}
