/*
 * Mutable view model for one studying student. It records who the student is, which classroom and
 * task the note belongs to, where the note and correction strokes are, and four display flags. It
 * has no logic of its own; every field is read and written through a getter and setter.
 */
package com.xh.pdf.http.bean.shared;

/**
 * 自学中的一名学生及其笔记（由 StudyItem 转换而来）
 */
public class StudyingStuBean {

    /**
     * Student and teacher ids are ints, while classroom, task and note ids are strings, matching
     * the types in StudyItem.
     */
    private int stuId;
    private int teaId;
    private String stuName;
    private String className;
    private String classroomId;
    private String taskId;
    /**
     * Identifies the note that answer, reply and extend belong to; those three are strings and may
     * be null.
     */
    private String noteId;
    /** 学生笔记地址 */
    private String answer;
    /** 老师批改笔迹地址 */
    private String reply;
    /** 批改中尚未提交的笔迹 */
    private String extend;
    /** 收藏 */
    private boolean tag;
    /** 公开 */
    private boolean open;
    /** 推荐 */
    private boolean recommend;
    /** 学生正在修改 */
    private boolean modifying;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getTeaId() {
        return teaId;
    }

    public void setTeaId(int teaId) {
        this.teaId = teaId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Boolean getters here use the is prefix, unlike StudyItem, whose flags use get.
     */
    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Like the other flags, modifying is false until a setter changes it.
     */
    public boolean isModifying() {
        return modifying;
    }

    public void setModifying(boolean modifying) {
        this.modifying = modifying;
    }
}
