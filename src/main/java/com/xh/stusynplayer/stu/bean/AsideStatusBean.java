/*
 * Mutable data holder for one aside tied to a markpoint: the aside and markpoint ids, its type, a
 * played flag and a time offset, all read and written through plain accessors with no checks.
 */
package com.xh.stusynplayer.stu.bean;

public class AsideStatusBean {
    private String cwpMarkpointId;
    private String asideId;
    private int asideType;//旁白类型
    private boolean isPlay;//是否播放完成
    private int offset;//时间点

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }


    public int getAsideType() {
        return asideType;
    }

    public void setAsideType(int asideType) {
        this.asideType = asideType;
    }

    /**
     * Boolean getter named after the field itself; its matching setter is setPlay.
     */
    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getAsideId() {
        return asideId;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }
}
