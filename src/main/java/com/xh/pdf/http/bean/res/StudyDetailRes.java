/*
 * Response wrapper whose data holds a single StudyItem next to the BaseResBean fields.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

public class StudyDetailRes extends BaseResBean {
    private StudyItem data;

    public StudyItem getData() {
        return data;
    }

    public void setData(StudyItem data) {
        this.data = data;
    }
}
