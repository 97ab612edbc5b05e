package com.xh.ws.socketrelation.bean;

import java.util.List;

/**
 * The "Auth" header a client sends when it opens the classroom WebSocket (JSON):
 * boundId = classroom id, userId, role (0 teacher, 1 student), v = terminal version, tags = desktop tags.
 */
public class WsRequestBean {
    private String boundId;
    /**
     * Text here, while the wenda beans carry user ids as ints.
     */
    private String userId;
    /**
     * 0 teacher, 1 student, the reverse of WendaDetailBean.Reply.role.
     */
    private int role;
    private String v;
    /**
     * Desktop tags of this client.
     */
    private List<String> tags;

    public String getBoundId() {
        return boundId;
    }

    public void setBoundId(String boundId) {
        this.boundId = boundId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
