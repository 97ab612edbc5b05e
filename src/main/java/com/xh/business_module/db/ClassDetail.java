/*
 * Describes one class group as a mutable bean: data fields such as id, name, type and member
 * count, plus two list-UI fields, adapterPosition and isSelect, that change only through their own
 * setters. Nothing in the class ties the fields together or validates them.
 */
package com.xh.business_module.db;

public class ClassDetail{


    /**
     * classId : 1
     * className : 一班
     * classType : 班级类型1-学生班，2-教师班，3-(学生班教师班)通用班
     * memberNum : 成员数量
     */

    private long classId;
    private String className;
    private int classType;
    private int operate;
    private int memberNum;
    private String extend;
    private boolean isAssistant;
    /**
     * 助教老师名
     */
    private String assistantTeacherName;

    /**
     * Row index kept for a list adapter; neither constructor sets it, so it is 0 until
     * setAdapterPosition is called.
     */
    private int adapterPosition;
    /**
     * Selection flag, false on creation and changed only by setSelect.
     */
    private boolean isSelect;

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Fills the seven data fields; assistantTeacherName stays null and adapterPosition and
     * isSelect keep their defaults.
     */
    public ClassDetail(long classId, String className, int classType, int operate, int memberNum, String extend, boolean isAssistant) {
        this.classId = classId;
        this.className = className;
        this.classType = classType;
        this.operate = operate;
        this.memberNum = memberNum;
        this.extend = extend;
        this.isAssistant = isAssistant;
    }

    public ClassDetail() {
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getAssistantTeacherName() {
        return assistantTeacherName;
    }

    public void setAssistantTeacherName(String assistantTeacherName) {
        this.assistantTeacherName = assistantTeacherName;
    }

    /**
     * Prints the UI fields but leaves out isAssistant and assistantTeacherName, so logs show no
     * assistant data.
     */
    @Override
    public String toString() {
        return "ClassDetail{" +
                "classId=" + classId +
                ", className='" + className + '\'' +
                ", classType=" + classType +
                ", operate=" + operate +
                ", memberNum=" + memberNum +
                ", extend='" + extend + '\'' +
                ", adapterPosition=" + adapterPosition +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * Uses the getIsAssistant/setIsAssistant names instead of the usual boolean isX form, so
     * callers must use these names.
     */
    public boolean getIsAssistant() {
        return isAssistant;
    }

    public void setIsAssistant(boolean isAssistant) {
        this.isAssistant = isAssistant;
    }
}
