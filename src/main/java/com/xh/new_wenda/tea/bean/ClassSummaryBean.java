package com.xh.new_wenda.tea.bean;

/**
 * One class of a wenda task's overview on the teacher side: its id ("0" the current classroom),
 * name and the number of questions it handed in.
 */
public class ClassSummaryBean {

    /**
     * "0" stands for the current classroom, not one class.
     */
    private String classId;
    private String className;
    /**
     * The number of questions this class handed in for the task.
     */
    private int submitCount;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(int submitCount) {
        this.submitCount = submitCount;
    }
}
