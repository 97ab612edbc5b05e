package com.xh.business_module.bean;

/**
 * A micro-record / explain event sent to the teacher's screens: code tells the step (1 start with
 * the handwriting view, 2 type, 3 stop, 4 strokes, 5 / 6 end states) and object carries its data.
 */
public class MicroRecordExplainBean {

    private int code;
    private Object object;

    public MicroRecordExplainBean(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    /**
     * An untyped payload; the receiver must cast it by code, e.g. code 1 carries the handwriting
     * view.
     */
    public Object getObject() {
        return object;
    }
}
