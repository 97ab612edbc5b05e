/*
 * Wraps the server's reply to saving an option template. The stored template arrives in data as a
 * CustomSelectionEntity, which is null until set.
 */
package com.xh.tea.choice.bean.responsebean;

import com.xh.business_module.db.CustomSelectionEntity;
import com.xh.common.base.BaseResBean;

/**
 * Reply of POST /api/v1/selector/template: the stored option template.
 */
public class CustomSelectionResBean extends BaseResBean {
    private CustomSelectionEntity data;

    public CustomSelectionEntity getData() {
        return data;
    }

    public void setData(CustomSelectionEntity data) {
        this.data = data;
    }
}
