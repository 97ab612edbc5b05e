/*
 * Declares the one call that loads revision progress counts for a completion task's chart view.
 */
package com.xh.tea.completion.teacher.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface ICompletionChartAnswerPresenter extends IBasePresenter {
    /**
     * 获取修改状态 已修改人数
     * @param taskId
     */
    void getRevisingCount(String taskId);
}
