/*
 * Response wrapper whose data holds the StudyStartBean returned alongside the BaseResBean fields.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

public class StudyStartRes extends BaseResBean {
    private StudyStartBean data;

    public StudyStartBean getData() {
        return data;
    }

    public void setData(StudyStartBean data) {
        this.data = data;
    }
}
