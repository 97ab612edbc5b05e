package com.xh.dns.bean;

/**
 * Which entered address (by its position; -1 none) a service tag uses.
 */
public class TagIpBean {
    private int id;
    private long position;
    private String tag;

    public void setId(int id) {
        this.id = id;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
