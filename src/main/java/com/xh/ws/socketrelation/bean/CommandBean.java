package com.xh.ws.socketrelation.bean;

import java.util.List;

/**
 * A frame a client sends over the classroom WebSocket (JSON).
 * cId = frame id, cmd = command (2 to one user, 3 to the room by tags, 12 to a desktop, 23 to the
 * students of a desktop, 201 teacher address), from = sender id, gt = tag type, rt = room type,
 * id = receiver (user, room or desktop id), tags, ti = terminal version, tt = terminal type,
 * ct = the message as JSON text, smsg = the message as an object.
 */
public class CommandBean {
    private String cId;
    /**
     * Any code outside those in the class comment is carried as is.
     */
    private int cmd;
    private String from;
    private int gt;
    private int rt;
    /**
     * Text for every kind of receiver, so a user, room or desktop id all fit.
     */
    private String id;
    /**
     * The receivers of a cmd 3 frame.
     */
    private List<String> tags;
    /**
     * ti is text, tt a number.
     */
    private String ti;
    private int tt;
    /**
     * ct and smsg carry the same message in two forms; fill the one the receiver reads.
     */
    private String ct;
    private SocketMessage smsg;

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getGt() {
        return gt;
    }

    public void setGt(int gt) {
        this.gt = gt;
    }

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public int getTt() {
        return tt;
    }

    public void setTt(int tt) {
        this.tt = tt;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public SocketMessage getSmsg() {
        return smsg;
    }

    public void setSmsg(SocketMessage smsg) {
        this.smsg = smsg;
    }
}
