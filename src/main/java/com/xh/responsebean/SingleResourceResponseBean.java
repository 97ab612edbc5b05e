/*
 * Adds one ResourceInfo, read through getData, to the BaseResBean response.
 */
package com.xh.responsebean;

import com.xh.business_module.db.ResourceInfo;
import com.xh.common.base.BaseResBean;

/**
 * Answer of one resource.
 */
public class SingleResourceResponseBean extends BaseResBean {
    private ResourceInfo data;

    public ResourceInfo getData() {
        return data;
    }
}
