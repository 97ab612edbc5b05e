/*
 * Mutable holder used both to send a student's self-study notes and to read the reply, where
 * studyNoteId carries the saved note's id. Setters fill it field by field and nothing is
 * validated.
 */
package com.xh.pdf.http.bean.req;

/**
 * 学生提交自学笔记请求，也是提交结果（返回笔记 id）
 */
public class StudySubmitBean {

    /**
     * teacherId is an int, so an unset value reads as 0 rather than null, unlike the string ids
     * below.
     */
    private int teacherId;
    private String desktopId;
    private String classroomId;
    private String studentName;
    private String studentNotes;
    /**
     * May stay null on the outgoing request; it is the field to read once the reply arrives.
     */
    private String studyNoteId;
    private String taskId;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNotes() {
        return studentNotes;
    }

    public void setStudentNotes(String studentNotes) {
        this.studentNotes = studentNotes;
    }

    public String getStudyNoteId() {
        return studyNoteId;
    }

    public void setStudyNoteId(String studyNoteId) {
        this.studyNoteId = studyNoteId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
