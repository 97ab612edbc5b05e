package com.xh.ws.socketrelation.bean;

/**
 * A frame received from the classroom box or the teacher's LAN server (JSON).
 * cmd: 11/10 teacher online/offline, 6/7 online list (in ct); gt = 1 asks the student to confirm
 * cId; ct = the SocketMessage as JSON text when smsg is absent.
 */
public class ServerMessage {
    private String cId;
    private int cmd;
    /**
     * Only 1 has a meaning described here.
     */
    private int gt;
    /**
     * For cmd 6/7 this holds the online list, not a SocketMessage, so read it by cmd.
     */
    private String ct;
    /**
     * Read this first; ct stands in for it when it is absent.
     */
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

    public int getGt() {
        return gt;
    }

    public void setGt(int gt) {
        this.gt = gt;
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
