/*
 * Connects the simple-answer presenter to task-detail loading and to SubmitAnswerManager.
 * Submission results arrive asynchronously through an anonymous observer and are forwarded one by
 * one to the presenter given at construction.
 */
package com.xh.stu.simpletopic.model.impl;

import android.util.Log;

import com.xh.stu.bean.request.StuGetTaskDetailBean;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.manager.SubmitAnswerManager;
import com.xh.stu.simpletopic.model.ISimpleAnswerModel;
import com.xh.stu.simpletopic.presenter.ISimpleAnswerPresenter;
import com.xh.tea.intentservice.StudentGetTaskDetailIntentService;

public class SimpleAnswerModel implements ISimpleAnswerModel {
    private static final String TAG = "SimpleAnswerModel";
    private ISimpleAnswerPresenter mPresenter;
    public SimpleAnswerModel(ISimpleAnswerPresenter simpleAnswerPresenter){
        mPresenter = simpleAnswerPresenter;
    }

    @Override
    public void getTaskDetail(String id, boolean fromCache) {
        // Passes false as the second flag, whereas SimpleStuAnswersModel passes true, and hands
        // the caller's cache choice through unchanged.
        StudentGetTaskDetailIntentService.startGetTaskDetail(new StuGetTaskDetailBean(id), false,fromCache);
    }

    @Override
    public void submitMyAnswer(boolean isFirstSubmit,boolean isNeedUpload,SubmitAnswerReqBean answerReqBean) {
        Log.d(TAG, "submitMyAnswer: ");
        SubmitAnswerManager.getInstance().submitAnswer(isFirstSubmit,isNeedUpload,answerReqBean, new SubmitAnswerManager.SubmitAnswerResultObserver() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                mPresenter.postQuestionAnswerSuccessCallBack(commonResBean);
            }

            @Override
            public void failedCallBack(int code, String errMsg, String httpMsg) {
                // Only code and httpMsg reach the presenter: after a server-side rejection httpMsg
                // is empty, and after an upload failure it holds the upload error text.
                mPresenter.postQuestionAnswerFailedCallBack(code, httpMsg);
            }

            @Override
            public void submitAgainCallBack(CommonResBean resBean) {
                mPresenter.submitAgainCallBack(resBean);
            }
        });
    }
}
