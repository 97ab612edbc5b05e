/*
 * Plain data holder for one aside's play state: its id, whether it has played, its type, a
 * cwpMarkpointId and an offset, each with a getter and setter.
 */
package com.xh.calendar_sed.bean;

public class AsideStatusBean {

    private String asideId;
    /**
     * Read through isPlay() and written through setPlay(), following the bean naming for a
     * boolean.
     */
    private boolean isPlay;
    private int asideType;
    private String cwpMarkpointId;
    /**
     * Defaults to 0, unlike AsideRuleBean's offset, which defaults to -1.
     */
    private int offset;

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
