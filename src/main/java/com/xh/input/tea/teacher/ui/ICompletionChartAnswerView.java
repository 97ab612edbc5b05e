/*
 * Screen that draws per-question answer percentages from each student's answer entities and the
 * class size, and gets the result of a correction request.
 */
package com.xh.input.tea.teacher.ui;

import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.tea.completion.bean.responsebean.CompletionCorrectionBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICompletionChartAnswerView extends IBaseView {
    void showPercent(List<SingleStuCompletionAnswerEntity> paperDetailList, int totalStuCount);

    void getCorrectionSuc(CompletionCorrectionBean correctionResult);

    void getCorrectionFail(int error_code,String error_msg);
}
