/*
 * Extends BaseResBean with the student's red/green light status object as its data.
 */
package com.xh.red_green_light.stu.bean;

import com.xh.common.base.BaseResBean;
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean;

/**
 * The answer to the student's red/green light status request.
 */
public class StuRedGreenLightStatusRes extends BaseResBean {
    private StuRedGreenLightStatusBean data;

    public StuRedGreenLightStatusBean getData() {
        return data;
    }

    public void setData(StuRedGreenLightStatusBean data) {
        this.data = data;
    }

    /**
     * Prints code, msg and data, with data shown through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "StuRedGreenLightStatusRes{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }
}
