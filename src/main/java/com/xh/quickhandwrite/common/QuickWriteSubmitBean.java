package com.xh.quickhandwrite.common;

/**
 * A student's quick-write submission notice (socket 610), sent to the teacher and the desktops.
 */
public class QuickWriteSubmitBean {
    /**
     * stuId is numeric while desktopId is a string. Both are filled through setters, so either may
     * still hold its default of 0 or null.
     */
    private int stuId;
    private String desktopId;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    @Override
    public String toString() {
        return "QuickWriteSubmitBean{" +
                "stuId=" + stuId +
                ", desktopId=" + desktopId +
                '}';
    }
}
