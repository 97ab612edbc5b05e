/*
 * Holds the desktop ids of the students to hand in. The array stays null until setDesktopIds is
 * called.
 */
package com.xh.pdf.cloudbean.bean.req;

/**
 * 学生交卷
 */
public class CloudBeanForceHandInReqBean {
    private String[] desktopIds;

    public String[] getDesktopIds() {
        return desktopIds;
    }

    public void setDesktopIds(String[] desktopIds) {
        this.desktopIds = desktopIds;
    }
}
