/*
 * Sends a page request for the student's own or other students' questions through the shared
 * StudentQuestionReqManager singleton, and reports the result back to the presenter given at
 * construction. Each request gets its own observer, which captures the request bean so that the
 * reply carries the tab type and page that were asked for.
 */
package com.xh.wenda.record.stu.model.impl;

import com.xh.wenda.record.stu.StudentQuestionReqManager;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionDetailBean;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionReqBean;
import com.xh.wenda.record.stu.model.IStuTotalQuestionAnswerModel;
import com.xh.wenda.record.stu.presenter.IStuTotalQuestionAnswerPresenter;

/**
 * 类描述：学生端我的习题和其他习题数据实现类
 *
 */
public class StuTotalQuestionAnswerModel implements IStuTotalQuestionAnswerModel {


    private IStuTotalQuestionAnswerPresenter mPresenter;

    public StuTotalQuestionAnswerModel(IStuTotalQuestionAnswerPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void queryOnePageQuestionAnswerList(StuGetTotalQuestionReqBean reqBean) {
        // The answer arrives asynchronously through the observer; this method returns before
        // either callback runs.
        StudentQuestionReqManager.getInstance().queryTotalQuestionAnswer(reqBean, new StudentQuestionReqManager.IQueryTotalQuestionAnswersObserver() {
            @Override
            public void onQuerySuccess(StuGetTotalQuestionDetailBean bean) {
                // Type and page come from the captured request rather than the response, so the
                // presenter can drop replies meant for another tab.
                mPresenter.queryOnePageQuestionAnswerListSuccess(reqBean.getType(), reqBean.getPage(), bean);
            }

            @Override
            public void onQueryFail(int code, String errorMsg) {
                mPresenter.queryOnePageQuestionAnswerListFail(code, errorMsg);
            }
        });
    }
}
