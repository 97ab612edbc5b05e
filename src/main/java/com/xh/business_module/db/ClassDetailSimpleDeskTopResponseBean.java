package com.xh.business_module.db;

/**
 * One desktop of a classroom as the class detail lists it: its id, the sub-desktop a student
 * is placed on, the parent desktop, the class name and its time status.
 */
public class ClassDetailSimpleDeskTopResponseBean {

    /**
     * Three desktop ids at different levels: this desktop, the sub-desktop a student is placed on,
     * and the parent. Don't confuse them when matching.
     */
    private String desktopId;
    private String subDesktopId;
    private String parentDesktopId;
    private String className;
    private int timeStatus;

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSubDesktopId() {
        return subDesktopId;
    }

    public void setSubDesktopId(String subDesktopId) {
        this.subDesktopId = subDesktopId;
    }

    public String getParentDesktopId() {
        return parentDesktopId;
    }

    public void setParentDesktopId(String parentDesktopId) {
        this.parentDesktopId = parentDesktopId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }
}
