/*
 * Callbacks for correction data on success, a code and message on failure, and a revising count
 * delivered as a string.
 */
package com.xh.input.tea.teacher.presenter;

import com.xh.tea.completion.bean.responsebean.CompletionCorrectionBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ICompletionChartAnswerPresenter extends IBasePresenter{
    void getCorrectionSuc(CompletionCorrectionBean responeBean);

    void getCorrectionFail(int code, String msg);

    void getRevisingCount(String revisingStr);
}
