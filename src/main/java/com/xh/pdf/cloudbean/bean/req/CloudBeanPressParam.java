/*
 * Holds the target desktop ids and a type code for one press request; the list is kept by
 * reference, and type is 0 until set.
 */
package com.xh.pdf.cloudbean.bean.req;

import java.util.List;

/**
 * 老师催交/催改请求：desktopIds 为要提醒的桌面，type 为提醒类型
 */
public class CloudBeanPressParam {

    private List<String> desktopIds;
    private int type;

    public List<String> getDesktopIds() {
        return desktopIds;
    }

    public void setDesktopIds(List<String> desktopIds) {
        this.desktopIds = desktopIds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
