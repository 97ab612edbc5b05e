/*
 * Wraps a review item as a request whose only field, data, holds the item serialized to JSON text.
 */
package com.xh.pdf.cloudbean.bean.req;

import com.xh.common.util.GsonUtil;

public class CloudBeanCreateReviewReqBean {
    private String data;

    public CloudBeanCreateReviewReqBean(CloudBeanCreateReviewReqItemBean cloudBeanCreateReviewReqData) {
        this.data = GsonUtil.toJsonStr(cloudBeanCreateReviewReqData);
    }
}
