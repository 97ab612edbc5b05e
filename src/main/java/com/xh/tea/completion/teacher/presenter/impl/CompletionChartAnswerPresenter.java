/*
 * Builds revision progress for a completion task from the local database, reading the students
 * whose answers are not yet modified and the count already modified, and passes both to the chart
 * view.
 */
package com.xh.tea.completion.teacher.presenter.impl;

import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.tea.completion.teacher.presenter.ICompletionChartAnswerPresenter;
import com.xh.tea.completion.teacher.ui.ICompletionChartAnswerView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class CompletionChartAnswerPresenter extends XhBasePresenter<ICompletionChartAnswerView>
        implements ICompletionChartAnswerPresenter {
    @Override
    public void getRevisingCount(String taskId) {
        List<SingleStuCompletionAnswerEntity> unfinishList = SingleStuCompletionAnswerDaoHelper.newInstance().queryUnModify(taskId);
        int finishCount = SingleStuCompletionAnswerDaoHelper.newInstance().queryModifyCount(taskId);
        // A null query result becomes an empty list and a count of zero or below becomes 0, so
        // showPercent never receives a null list or a negative count.
        if (unfinishList == null) {
            unfinishList = new ArrayList<>();
        }
        if (finishCount <= 0) {
            finishCount = 0;
        }
        if (mView != null) {
            mView.showPercent(unfinishList, finishCount);
        }
    }
}
