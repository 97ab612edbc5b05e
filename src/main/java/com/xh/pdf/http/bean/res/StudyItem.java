/*
 * Mutable record for one self-study note as the server returns it, carrying the student's notes,
 * the teacher's notes and three flags. Every field has a plain getter and setter with no checks.
 */
package com.xh.pdf.http.bean.res;

/**
 * 自学笔记（服务端一条记录）；state 1 修改中，2 已提交
 */
public class StudyItem {

    /**
     * Student and teacher ids are ints, while the note id is a string.
     */
    private int studentId;
    private int teacherId;
    private String studentName;
    private String studentNotes;
    private String studyNoteId;
    /**
     * The three flags use get rather than is getters, and each is false until set.
     */
    private boolean favorite;
    private boolean open;
    private boolean recommend;
    private String teacherNotes;
    /**
     * Only the values 1 and 2 have a meaning; the int default 0 and any other value match neither.
     */
    private int state;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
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

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean getRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getTeacherNotes() {
        return teacherNotes;
    }

    public void setTeacherNotes(String teacherNotes) {
        this.teacherNotes = teacherNotes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
