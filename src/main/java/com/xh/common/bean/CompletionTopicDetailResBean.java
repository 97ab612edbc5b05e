package com.xh.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of a completion blank's statistics.
 */
public class CompletionTopicDetailResBean extends BaseResBean {
    /**
     * Read from the JSON answer's data field. It is null when that field is absent.
     */
    private CompletionTopicDetailBean data;

    public CompletionTopicDetailBean getData() {
        return data;
    }
}
