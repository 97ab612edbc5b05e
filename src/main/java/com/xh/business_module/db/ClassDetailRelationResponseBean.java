/*
 * Carries one class-to-desktop relation as a plain mutable holder: desktop and room ids, a parent
 * desktop id, a label with id and name, the student list, assistant teacher data, a class type and
 * a modifiable status. It has no logic of its own; callers compare modifiableStatus with
 * MODIFIABLE_STATUS_NOT_CHANGE.
 */
package com.xh.business_module.db;

import java.util.ArrayList;

public class ClassDetailRelationResponseBean {

    /**
     * Compare getModifiableStatus() with this value; any other value, including the default 0, is
     * not this status.
     */
    public static final int MODIFIABLE_STATUS_NOT_CHANGE = 1;// 1 不可变更

    private String desktopId;
    private String classRoomId;
    private long labelId;
    private int type; //班级记录教师或者助教 0班级1助教
    private String labelName;
    /**
     * Held by reference: setStudents keeps the caller's list and getStudents hands the same object
     * back, so edits through either side show in the bean. Null until set.
     */
    private ArrayList<Student> students;
    private String letters;
    private String parentDesktopId;

    /**
     *  1 不可变更
     */
    private int modifiableStatus;
    private int classType;

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public ArrayList<Student> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<Student> students) {
        this.students = students;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public int getModifiableStatus() {
        return modifiableStatus;
    }

    public void setModifiableStatus(int modifiableStatus) {
        this.modifiableStatus = modifiableStatus;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }


    /**
     * 助教
     */
    private int assistantTeacherId;
    /**
     * Null until setAssistantTeacherName is called; nothing here ties it to assistantTeacherId,
     * which is an int while labelId is a long.
     */
    private String assistantTeacherName;

    public int getAssistantTeacherId() {
        return assistantTeacherId;
    }

    public void setAssistantTeacherId(int assistantTeacherId) {
        this.assistantTeacherId = assistantTeacherId;
    }

    public String getAssistantTeacherName() {
        return assistantTeacherName;
    }

    public void setAssistantTeacherName(String assistantTeacherName) {
        this.assistantTeacherName = assistantTeacherName;
    }

    public String getParentDesktopId() {
        return parentDesktopId;
    }

    public void setParentDesktopId(String parentDesktopId) {
        this.parentDesktopId = parentDesktopId;
    }
}
