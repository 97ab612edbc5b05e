/*
 * View contract for showing answer percentages from a list of per-student answer entities and
 * their total count.
 */
package com.xh.tea.completion.teacher.ui;

import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface ICompletionChartAnswerView extends IBaseView {
    void showPercent(List<SingleStuCompletionAnswerEntity> entityList, int totalSize);
}
