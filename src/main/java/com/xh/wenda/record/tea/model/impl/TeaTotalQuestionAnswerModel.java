/*
 * Hands each page request to the shared request manager with an anonymous observer, then routes
 * the success or failure back to the presenter given at construction.
 */
package com.xh.wenda.record.tea.model.impl;

import com.xh.wenda.record.tea.TeacherQuestionReqManager;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionDetailBean;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionReqBean;
import com.xh.wenda.record.tea.model.ITeaTotalQuestionAnswerModel;
import com.xh.wenda.record.tea.presenter.ITeaTotalQuestionAnswerPresenter;

public class TeaTotalQuestionAnswerModel implements ITeaTotalQuestionAnswerModel {

    private ITeaTotalQuestionAnswerPresenter mPresenter;

    public TeaTotalQuestionAnswerModel(ITeaTotalQuestionAnswerPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void queryOnePageQuestionAnswerList(TeaGetTotalQuestionReqBean reqBean) {
        TeacherQuestionReqManager.getInstance().queryTotalQuestionAnswer(reqBean, new TeacherQuestionReqManager.IQueryTotalQuestionAnswersObserver() {
            @Override
            public void onQuerySuccess(TeaGetTotalQuestionDetailBean totalQuestionDetailBean) {
                // The page number comes from the request bean, not from the response, so the
                // presenter can set its counter from the page that was actually requested.
                mPresenter.queryOnePageQuestionAnswerListSuccess(reqBean.getPage(),totalQuestionDetailBean);
            }

            @Override
            public void onQueryFail(int code, String msg) {
                mPresenter.queryOnePageQuestionAnswerListFail(code,msg);
            }
        });
    }
}
