/*
 * Forwards answer submission and single-answer queries to the request managers and turns each
 * outcome into a presenter call. A submission maps the manager's three callbacks (success,
 * failure, submit again) one to one onto the presenter. A successful answer query first writes the
 * returned sheet to local storage in a background task, and only then tells the presenter which
 * student was refreshed. So the presenter can read the stored answer when it is notified.
 */
package com.xh.simple.stu.model.impl;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.simple.comm.manager.StudentSimpleReqManager;
import com.xh.simple.stu.model.ISimpleSingleAnswerModel;
import com.xh.simple.stu.presenter.ISimpleSingleAnswerPresenter;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;

public class SimpleSingleAnswerModel implements ISimpleSingleAnswerModel {
    private static final String TAG = "SimpleSingleAnswerModel";

    /**
     * Set once in the constructor and called without a null check in every callback, so it must
     * not be null.
     */
    private ISimpleSingleAnswerPresenter mPresenter;

    public SimpleSingleAnswerModel(ISimpleSingleAnswerPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void submitMyAnswers(boolean isRevoke, SubmitAnswersReqBean bean) {
        HLog.d(TAG, "submitMyAnswer: ");
        // Passes true as the first flag and isRevoke unchanged; the other submitting model passes
        // false here.
        StudentSimpleReqManager.getInstance().submitStudentAnswers(true, isRevoke, bean, new StudentSimpleReqManager
                .SubmitAnswerResultObserver() {
            @Override
            public void successCallBack(final CommonResBean resBean) {
                mPresenter.submitAnswerSuccessCallBack(resBean);
            }

            @Override
            public void failedCallBack(int code, String errorName, String message) {
                // errorName is dropped; the presenter gets only the code and message.
                mPresenter.submitAnswerFailedCallBack(code, message);
            }

            @Override
            public void submitAgainCallBack(CommonResBean resBean) {
                mPresenter.submitAgainCallBack(resBean);
            }
        });
    }

    /*
            查询某个学生/当前登录用户的作答答案内容
         */
    @Override
    public void querySingleStudentAnswer(QuerySingleAnswerReqBean bean) {
        // Read before the request so the anonymous callbacks can use them after the bean may have
        // changed.
        final String taskId = bean.getTaskId();
        final int stuId = bean.getStuId();

        CommonReqManager.getInstance().querySingleStudentAnswer(bean,
                new CommonReqManager.GetSingleStuAnswerObserver() {
                    @Override
                    public void successCallBack(final ShortAnswerSheetBean answerSheetBean) {
                        // The storage writes run inside the task, off the callback, and the
                        // presenter is told only in onResult once they finish.
                        new AbstractRxAsyncTask<String>() {
                            @Override
                            protected String call() {
                                // The whole sheet is stored first under taskId and stuId, then the
                                // user's own answer is updated from the same sheet's getMyAnswer.
                                StudentAnswerSheetDaoHelper.getInstance().updateAnswerSheetBean(taskId, stuId, answerSheetBean);
                                //更新当前学生的作答答案
                                StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(taskId,
                                        answerSheetBean.getMyAnswer());
                                return "";
                            }

                            @Override
                            protected void onResult(String s) {
                                // Passes back stuId, not the sheet, so the presenter reloads the
                                // answer from storage.
                                mPresenter.querySingleStudentAnswerSuccess(stuId);
                            }
                        }.execute();
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        mPresenter.querySingleStudentAnswerFail(code, message);
                    }
                });
    }
}
