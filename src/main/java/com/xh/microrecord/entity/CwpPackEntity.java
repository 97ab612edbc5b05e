package com.xh.microrecord.entity;

/**
 * Outcome of packing a recorded course: whether the course file was written, and a message.
 */
public class CwpPackEntity {

    private boolean success;
    private String desc;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
