package com.xh.audioanswer.comm.bean;

/**
 * The audio answer server's answer {code, msg, data}; data is whatever the JSON holds (a string,
 * a boolean, a map...), read by each caller.
 */
public class BaseResBean {
    private int code;
    private String msg;
    /**
     * Its runtime type depends on the JSON, so callers must check it before casting.
     */
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null msg or data prints as "null".
        return "BaseResBean{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
