/*
 * Pairs an array of desktop ids with one preComments string to apply to them; both stay null until
 * set.
 */
package com.xh.pdf.cloudbean.bean.req;

public class CloudBeanUpdatePreCommentReqBean {
    private String[] desktopIds;
    private String preComments;

    public String[] getDesktopIds() {
        return desktopIds;
    }

    public void setDesktopIds(String[] desktopIds) {
        this.desktopIds = desktopIds;
    }

    public String getPreComments() {
        return preComments;
    }

    public void setPreComments(String preComments) {
        this.preComments = preComments;
    }
}
