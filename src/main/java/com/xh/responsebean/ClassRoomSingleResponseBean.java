/*
 * Extends BaseResBean with one ClassRoomDetail as its data, with no setter.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of one classroom.
 */
public class ClassRoomSingleResponseBean extends BaseResBean {
    private ClassRoomDetail data;

    public ClassRoomDetail getData() {
        return data;
    }
}
