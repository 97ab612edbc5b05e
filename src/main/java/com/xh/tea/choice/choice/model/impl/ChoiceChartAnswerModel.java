/*
 * Model for the chart screen's student-answer requests; it holds the ChoiceChartFragmentPresenter
 * it was created with and receives from it the request bean built in getStudentAnswer.
 */
package com.xh.tea.choice.choice.model.impl;

import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.choice.choice.model.IChoiceChartAnswerModel;
import com.xh.tea.choice.choice.presenter.impl.ChoiceChartFragmentPresenter;

public class ChoiceChartAnswerModel implements IChoiceChartAnswerModel {

    private static final String TAG = "ChoiceChartAnswerModel";

    private ChoiceChartFragmentPresenter mPresenter;

    public ChoiceChartAnswerModel(ChoiceChartFragmentPresenter presenter){
        this.mPresenter = presenter;
    }

    @Override
    public void getStudentAnswer(ChoiceTeaGetStuAnswerReqBean choiceTeaGetStuAnswerReqBean) {
    }
}
