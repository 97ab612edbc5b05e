/*
 * Response wrapper whose data holds a StudySubmitBean; that bean type lives in the request bean
 * package.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;
import com.xh.pdf.http.bean.req.StudySubmitBean;

public class StudySubmitRes extends BaseResBean {
    private StudySubmitBean data;

    public StudySubmitBean getData() {
        return data;
    }

    public void setData(StudySubmitBean data) {
        this.data = data;
    }
}
