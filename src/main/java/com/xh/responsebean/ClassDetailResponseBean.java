/*
 * Extends BaseResBean with the classroom detail as its data, readable only through getData.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of a classroom's detail.
 */
public class ClassDetailResponseBean extends BaseResBean {
    private ClassDetailResponseDataBean data;

    public ClassDetailResponseDataBean getData() {
        return data;
    }
}
