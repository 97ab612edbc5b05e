package com.xh.dns.bean;

/**
 * A server address the user entered; position orders the list and links tags to it.
 */
public class IpBean {
    private int id;
    private long position;
    private String ip;

    public void setId(int id) {
        this.id = id;
    }

    public long getPosition() {
        return position;
    }

    /**
     * TagIpBean.position refers to this value, so changing it relinks the tags.
     */
    public void setPosition(long position) {
        this.position = position;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
