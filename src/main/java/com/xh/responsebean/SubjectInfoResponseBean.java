package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the subject filter query.
 */
public class SubjectInfoResponseBean extends BaseResBean {
    private SubjectInfoDataBean data;

    /**
     * Nothing here sets data; it stays null unless filled from the answer.
     */
    public SubjectInfoDataBean getData() {
        return data;
    }
}
