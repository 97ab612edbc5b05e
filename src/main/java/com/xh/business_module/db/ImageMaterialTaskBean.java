package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the task-detail request of an image task with a material: {code, msg, data}.
 */
public class ImageMaterialTaskBean extends BaseResBean {

    /**
     * Null when the answer has no data. toString then prints "data=null".
     */
    private ImageMaterialTaskDataBean data;

    public ImageMaterialTaskDataBean getData() {
        return data;
    }

    public void setData(ImageMaterialTaskDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ImageMaterialTaskBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
