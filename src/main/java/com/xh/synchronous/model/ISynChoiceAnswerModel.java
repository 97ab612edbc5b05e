package com.xh.synchronous.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * 同步课堂-选择题: the task detail as the teacher sees it (all answers) or as one student sees it.
 */
public interface ISynChoiceAnswerModel {
    /**
     * The teacher's detail of the choice task. Nothing is returned, and the result reaches the
     * presenter later.
     */
    void getChoiceTaskDetail(BaseTaskDetailReqBean reqBean);

    /**
     * One student's view of the task. Its result also arrives by presenter callback.
     */
    void getTaskDetail(BaseTaskDetailReqBean reqBean);
}
