/*
 * Response wrapper whose data holds a list of StudyItem; data stays null when unset.
 */
package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class StudyListRes extends BaseResBean  {

    private List<StudyItem> data;

    public List<StudyItem> getData() {
        return data;
    }

    public void setData(List<StudyItem> data) {
        this.data = data;
    }
}
