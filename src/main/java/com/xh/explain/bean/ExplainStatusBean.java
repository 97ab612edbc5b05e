package com.xh.explain.bean;

/**
 * Explain panel status that ExplainManager hands to ExplainStatusHelper's listeners.
 */
public class ExplainStatusBean {

    /**
     * Only the raw status value is carried; its meaning is up to ExplainManager and the listeners.
     */
    private int status;

    public ExplainStatusBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
