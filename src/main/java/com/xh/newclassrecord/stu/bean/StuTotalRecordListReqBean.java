/*
 * Holds the four ids that locate one task's record list for one student. The constructor sets them
 * once and getters read them back.
 */
package com.xh.newclassrecord.stu.bean;

/**
 * Ids of one task's record list for one student; they fill the path of
 * /api/v5/students/{stuId}/classroom/{classroomId}/desktops/{desktopId}/tasks/{taskId}/stu_list.
 */
public class StuTotalRecordListReqBean {
    private String classroomId;
    private String desktopId;
    private String stuId;
    private String taskId;

    /**
     * The arguments go classroom, desktop, student, task. All four are Strings, so a wrong order
     * compiles and asks for another student's or task's list.
     */
    public StuTotalRecordListReqBean(String classroomId, String desktopId, String stuId, String taskId) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.stuId = stuId;
        this.taskId = taskId;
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

    @Override
    public String toString() {
        return "StuTotalRecordListReqBean{classroomId='" + classroomId + "', desktopId='" + desktopId
                + "', stuId='" + stuId + "', taskId='" + taskId + "'}";
    }
}
