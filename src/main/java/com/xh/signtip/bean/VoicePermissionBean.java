/*
 * Holds one assistant desktop's id, name and voice-open flag, each with a getter and a setter, so
 * an entry in the list can be changed in place. toString prints all three fields.
 */
package com.xh.signtip.bean;

/**
 * One assistant desktop in the teacher's voice permission list, and whether its voice is open.
 */
public class VoicePermissionBean {

    private String desktopId;

    private String desktopName;

    private boolean open;

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public void setDesktopName(String desktopName) {
        this.desktopName = desktopName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * Strings are quoted and open is not, for example VoicePermissionBean{desktopId='d1',
     * desktopName='A', open=true}.
     */
    @Override
    public String toString() {
        return "VoicePermissionBean{" +
                "desktopId='" + desktopId + '\'' +
                ", desktopName='" + desktopName + '\'' +
                ", open=" + open +
                '}';
    }
}
