/*
 * Extends BaseResBean with a data object holding the availability flag, read-only here.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the school-mode check.
 */
public class CheckSchoolModeResponseBean extends BaseResBean {
    private CheckSchoolModeChildResponseBean data;

    public CheckSchoolModeChildResponseBean getData() {
        return data;
    }
}
