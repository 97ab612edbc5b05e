package com.xh.xhcore.common.statistic;

/**
 * One analytics event: name, type and a JSON payload.
 */
public class BuryEvent {
    private String name;
    private int type;
    private String data;
    /**
     * Stamped when the object is made, not when it is written out.
     */
    private long time = System.currentTimeMillis();

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }
}
