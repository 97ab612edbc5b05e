package com.xh.pdf.cloudbean.bean.req;

import java.util.List;

/**
 * Student answer-list request: the desktops whose students are listed.
 */
public class CloudBeanStuAnswerListReqBean {

    /**
     * Starts null. The setter keeps the caller's list itself, not a copy.
     */
    private List<String> desktopIds;

    public List<String> getDesktopIds() {
        return desktopIds;
    }

    public void setDesktopIds(List<String> desktopIds) {
        this.desktopIds = desktopIds;
    }
}
