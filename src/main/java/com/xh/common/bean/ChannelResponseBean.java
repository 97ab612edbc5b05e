/*
 * Answer envelope whose data is a ChannelBean with the channel id and token; toString prints code,
 * msg and data together.
 */
package com.xh.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the voice channel query.
 */
public class ChannelResponseBean extends BaseResBean {
    private ChannelBean data;

    public ChannelBean getData() {
        return data;
    }
    
    @Override
    public String toString() {
        return "ChannelResponseBean{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }
}
