package com.xh.business_module.bean;

/**
 * One student permission the teacher switches during class (1 hands-up, 2 leave, 3 note,
 * 4 screenshot, 5 emoji, ...): its type and whether it is on. Sent to students as JSON.
 */
public class SynPermissionBean {

    private int type;
    private boolean on;

    /**
     * type is one of the permission codes above; on true turns that permission on for the
     * students.
     */
    public SynPermissionBean(int type, boolean on) {
        this.type = type;
        this.on = on;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
