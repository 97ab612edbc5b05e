/*
 * Declares the model call that fetches the teacher's correction data for a task.
 */
package com.xh.input.tea.teacher.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface ICompletionChartAnswerModel {
    /**
     * 老师获取填空题订正数据
     */
    void getCorrectionData(BaseTaskDetailReqBean bean);
}
