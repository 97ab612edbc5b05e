/*
 * Extends BaseResBean with the roll-call data, read through getData and never set here.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the roll-call query.
 */
public class AttentSignResponseBean extends BaseResBean {
    private AttentSignDataResponseBean data;

    public AttentSignDataResponseBean getData() {
        return data;
    }
    
    /**
     * Leaves data out, so logs show only the code and the message.
     */
    @Override
    public String toString() {
        return "AttentSignResponseBean{code=" + getCode() + ", msg=" + getMsg() + "}";
    }
}
