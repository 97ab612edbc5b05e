/*
 * Holds only an array of desktop ids, which stays null until setDesktopIds assigns it.
 */
package com.xh.pdf.cloudbean.bean.req;

public class CloudBeanPreCommentReqBean {
    private String[] desktopIds;

    public String[] getDesktopIds() {
        return desktopIds;
    }

    public void setDesktopIds(String[] desktopIds) {
        this.desktopIds = desktopIds;
    }
}
