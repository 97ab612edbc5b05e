/*
 * A mutable holder of a code, a task id and the values mt, sh, io and isS, all set together by its
 * single constructor. The code field pairs with the three CODE_ constants declared here, but
 * nothing checks it, so any int is stored as given.
 */
package com.xh.business_module.synchronous.bean;

public class SynAttachMaterialBean {

    /**
     * The three values 1, 2 and 3 are distinct; compare code against these constants rather than
     * bare literals.
     */
    public static final int CODE_OPEN_OR_CLOSE = 1;
    public static final int CODE_CHANGE_HEIGHT = 2;
    public static final int CODE_FIRST_IN = 3;

    private int code;
    private String taskId;
    private int mt;
    private int sh;
    private boolean io;
    private boolean isS;

    public SynAttachMaterialBean(int code, String taskId, int mt, int sh, boolean io, boolean isS) {
        this.code = code;
        this.taskId = taskId;
        this.mt = mt;
        this.sh = sh;
        this.io = io;
        this.isS = isS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public int getSh() {
        return sh;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public boolean isIo() {
        return io;
    }

    public void setIo(boolean io) {
        this.io = io;
    }

    public boolean isS() {
        return isS;
    }

    /**
     * Named setS to pair with the getter isS(), following the JavaBean form for a boolean
     * property.
     */
    public void setS(boolean isS) {
        this.isS = isS;
    }
}
