package com.xh.business_module.notemanager.bean;

import com.xh.common.base.BaseResBean;

/**
 * The answer of the note-cache request: {code, msg, data}.
 */
public class GetNoteCacheResponseBean extends BaseResBean {

    /**
     * Stays null when the response carries no data; check it before use.
     */
    private GetNoteCacheDataResponseBean data;

    public GetNoteCacheDataResponseBean getData() {
        return data;
    }

    public void setData(GetNoteCacheDataResponseBean data) {
        this.data = data;
    }
}
