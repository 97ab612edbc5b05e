package com.xh.synchronous.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * 同步课堂-单个学生填空作答: the blank task as one student answered it.
 */
public interface ISynCompletionSingleStuCheckModel {
    /**
     * The result arrives later through the presenter's getStuTaskSuccess or getStuTaskFailed.
     */
    void getStuTaskDetail(BaseTaskDetailReqBean bean);
}
