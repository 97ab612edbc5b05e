/*
 * Wraps a single package-private int payload, which reads 0 until setData stores a value.
 */
package com.xh.pdf.cloudbean.bean.res;

import com.xh.common.base.BaseResBean;

public class CloudBeanGetDocumentAnswerResBean extends BaseResBean {

    int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
