/*
 * Response bean that holds the common configuration payload as one unparsed string in data;
 * toString prints only that field, not inherited ones.
 */
package com.xh.smartclassstu.bean;

import com.xh.common.base.BaseResBean;

/****************************************************
 * <b>类描述</b>	：	获取通用配置
 ****************************************************/
public class CommonConfigReaBean extends BaseResBean {

    private String data;

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonConfigReaBean{" +
                "data=" + data + '}';
    }
}
