/*
 * Submits answers, loads task detail and refreshes one student's stored answer for
 * ISimpleTotalAnswerPresenter, using the same request managers as the other answer models.
 * Submission passes false as the first flag, where SimpleSingleAnswerModel passes true, and maps
 * success, failure and submit-again to the presenter. Task-detail success gives the presenter only
 * a signal and does not pass on the returned list. A successful single-answer query writes the
 * returned sheet to local storage in a background task, in the same order as
 * SimpleSingleAnswerModel.
 */
package com.xh.simple.stu.model.impl;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.simple.comm.manager.StudentSimpleReqManager;
import com.xh.simple.stu.model.ISimpleTotalAnswerModel;
import com.xh.simple.stu.presenter.ISimpleTotalAnswerPresenter;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;

import java.util.List;

public class SimpleTotalAnswerModel implements ISimpleTotalAnswerModel {
    private static final String TAG = "SimpleTotalAnswerModel";

    /**
     * Set once in the constructor and used without null checks by the submission and task-detail
     * callbacks.
     */
    private ISimpleTotalAnswerPresenter mPresenter;

    public SimpleTotalAnswerModel(ISimpleTotalAnswerPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void submitMyAnswers(boolean isRevoke, SubmitAnswersReqBean bean) {
        HLog.d(TAG, "submitMyAnswer: ");
        // Passes false as the first flag and isRevoke unchanged.
        StudentSimpleReqManager.getInstance().submitStudentAnswers(false, isRevoke, bean, new StudentSimpleReqManager
                .SubmitAnswerResultObserver() {
            @Override
            public void successCallBack(final CommonResBean resBean) {
                mPresenter.postQuestionAnswerSuccessCallBack(resBean);
            }

            @Override
            public void failedCallBack(int code, String errorName, String message) {
                // errorName is dropped; only the code and message reach the presenter.
                mPresenter.postQuestionAnswerFailedCallBack(code, message);
            }

            @Override
            public void submitAgainCallBack(CommonResBean resBean) {
                // Forwarded unchanged for the case the manager reports as submit again.
                mPresenter.submitAgainCallBack(resBean);
            }
        });
    }

    /*
        拉取任务详情
     */
    @Override
    public void queryTaskDetail(StudentGetTaskDetailReqBean bean) {
        // The request manager receives the bean as is; no page number is kept here.
        StudentSimpleReqManager.getInstance().queryTaskDetail(bean, new StudentSimpleReqManager
                .IQueryTaskDetailResultObserver() {
            @Override
            public void successCallBack(List<SimpleStuAnswersBean> list) {
                HLog.d(TAG, "onDestroy: 拉取任务详情结束");
                // queryTaskDetailSuccess takes no arguments, so the list is not forwarded.
                mPresenter.queryTaskDetailSuccess();
            }

            @Override
            public void failedCallBack(int code, String message) {
                mPresenter.queryTaskDetailFail(code, message);
            }
        });
    }

    /*
            查询某个学生/当前登录用户的作答答案内容
    */
    @Override
    public void querySingleStudentAnswer(QuerySingleAnswerReqBean bean) {
        // Read before the request so the background task can use them inside the callback.
        final String taskId = bean.getTaskId();
        final int stuId = bean.getStuId();

        CommonReqManager.getInstance().querySingleStudentAnswer(bean,
                new CommonReqManager.GetSingleStuAnswerObserver() {
                    @Override
                    public void successCallBack(final ShortAnswerSheetBean answerSheetBean) {
                        new AbstractRxAsyncTask<String>() {
                            @Override
                            protected String call() {
                                // The whole sheet is stored first, then the user's own answer
                                // under the same taskId is updated from getMyAnswer.
                                StudentAnswerSheetDaoHelper.getInstance().updateAnswerSheetBean(taskId, stuId, answerSheetBean);
                                //更新当前学生的作答答案
                                StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(taskId,
                                        answerSheetBean.getMyAnswer());
                                return "";
                            }

                            @Override
                            protected void onResult(String s) {
                            }
                        }.execute();
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                    }
                });
    }

}
