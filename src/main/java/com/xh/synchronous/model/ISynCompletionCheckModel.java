package com.xh.synchronous.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * 同步课堂-填空题批阅: the blank task as the teacher sees it.
 */
public interface ISynCompletionCheckModel {
    /**
     * Nothing is returned, so the result reaches the presenter's success or failure callback.
     */
    void getCompletionTaskDetail(BaseTaskDetailReqBean bean);
}
