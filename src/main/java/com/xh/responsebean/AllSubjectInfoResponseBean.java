package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the all-subjects query.
 */
public class AllSubjectInfoResponseBean extends BaseResBean {
    private SubjectInfoDataBean data;

    public SubjectInfoDataBean getData() {
        return data;
    }
}
