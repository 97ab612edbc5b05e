/*
 * Holds a teacher's correction request: the student id, the study note id and the teacher's notes.
 * Nothing is validated, and unset fields stay 0 or null.
 */
package com.xh.pdf.http.bean.req;

public class StudyCorrectReq {
    private long studentId;
    private String studyNoteId;
    private String teacherNotes;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudyNoteId() {
        return studyNoteId;
    }

    public void setStudyNoteId(String studyNoteId) {
        this.studyNoteId = studyNoteId;
    }

    public String getTeacherNotes() {
        return teacherNotes;
    }

    public void setTeacherNotes(String teacherNotes) {
        this.teacherNotes = teacherNotes;
    }
}
