package com.xh.common.base;

import java.io.Serializable;

/**
 * The envelope every API answer has: {code, msg} (and desc, a longer message, where the server gives
 * one); code 200 means success. Answers with a payload
 * extend it with their own data field.
 */
public class BaseResBean implements Serializable {
    /**
     * desc has a getter but no setter.
     */
    private int code;
    private String msg;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // toString leaves out desc.
        return "BaseResBean{code=" + code + ", msg='" + msg + "'}";
    }
}
