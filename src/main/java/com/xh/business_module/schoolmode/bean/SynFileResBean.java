package com.xh.business_module.schoolmode.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * Answer listing the file URLs the classroom box has to sync.
 */
public class SynFileResBean extends BaseResBean {

    /**
     * One file URL per entry; null when the answer has no data.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
