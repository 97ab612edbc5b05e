/*
 * Turns presenter requests into server calls through the teacher or student request managers and
 * reports each outcome back to the presenter given at construction. Both query overloads follow
 * the same path. On success the returned detail is stored in the local database together with the
 * request's task id and read back by its picture id, and only that database copy is passed to the
 * presenter. Failures go straight to the presenter with the error code and message. Judging an
 * answer and updating an unsent question are plain request-and-callback calls with no local
 * storage.
 */
package com.xh.wenda.record.common.model.impl;

import com.xh.business_module.db.SingleQuestionAnswerDetailBean;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.wenda.record.common.SingleQuestionAnswerDbHelper;
import com.xh.wenda.record.common.model.ISingleQuestionAnswerModel;
import com.xh.wenda.record.common.presenter.ISingleQuestionAnswerPresenter;
import com.xh.wenda.record.stu.StudentQuestionReqManager;
import com.xh.wenda.record.stu.bean.StuGetSingleQuestionReqBean;
import com.xh.wenda.record.stu.bean.StuUpdateStudentQuestionReqBean;
import com.xh.wenda.record.tea.TeacherQuestionReqManager;
import com.xh.wenda.record.tea.bean.TeaGetSingleQuestionReqBean;
import com.xh.wenda.record.tea.bean.TeaJudgeAnswerReqBean;

public class SingleQuestionAnswerModel implements ISingleQuestionAnswerModel {

    /**
     * Receives every success and failure callback; it is set once in the constructor and never
     * null-checked here, so it must not be null.
     */
    private ISingleQuestionAnswerPresenter mPresenter;

    public SingleQuestionAnswerModel(ISingleQuestionAnswerPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void querySingleQuestionAnswer(final TeaGetSingleQuestionReqBean teaGetSingleQuestionReqBean) {
        //先请求服务器
        TeacherQuestionReqManager.getInstance().querySingleQuestionAnswer(teaGetSingleQuestionReqBean, new TeacherQuestionReqManager.IQuerySingleQuestionAnswersObserver() {
            @Override
            public void onQuerySuccess(SingleQuestionAnswerDetailBean singleQuestionAnswerDetailBean) {
                querySingleQuestionAnswerSuccess(teaGetSingleQuestionReqBean.getTaskId(), singleQuestionAnswerDetailBean);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
                mPresenter.querySingleQuestionAnswerFail(errorCode, errorMsg);
            }
        });
    }

    /**
     * Student counterpart of the teacher query above; it shares the same success handling, so both
     * roles end up with the same database-backed result.
     */
    @Override
    public void querySingleQuestionAnswer(final StuGetSingleQuestionReqBean stuGetSingleQuestionReqBean) {
        //先请求服务器
        StudentQuestionReqManager.getInstance().querySingleQuestionAnswer(stuGetSingleQuestionReqBean, new StudentQuestionReqManager.IQuerySingleQuestionAnswersObserver() {
            @Override
            public void onQuerySuccess(SingleQuestionAnswerDetailBean singleQuestionAnswerDetailBean) {
                querySingleQuestionAnswerSuccess(stuGetSingleQuestionReqBean.getTaskId(), singleQuestionAnswerDetailBean);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
                mPresenter.querySingleQuestionAnswerFail(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void passStudentAnswer(final int position, TeaJudgeAnswerReqBean teaJudgeAnswerReqBean) {
        // Same judge call as refuseStudentAnswer but with flag 1 instead of 0; the list position
        // is carried through the callback so the presenter can update that item.
        TeacherQuestionReqManager.getInstance().judgeStudentAnswer(teaJudgeAnswerReqBean, 1, new TeacherQuestionReqManager.IJudgeAnswersObserver() {
            @Override
            public void onJudgeSuccess(Object object) {
                mPresenter.passStudentAnswerSuccess(position, object);
            }

            @Override
            public void onJudgeFail(int errorCode, String errorMsg) {
                mPresenter.passStudentAnswerFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void refuseStudentAnswer(TeaJudgeAnswerReqBean teaJudgeAnswerReqBean) {
        // No position is passed here, so the presenter's success callback gets neither an item
        // index nor the response object.
        TeacherQuestionReqManager.getInstance().judgeStudentAnswer(teaJudgeAnswerReqBean, 0, new TeacherQuestionReqManager.IJudgeAnswersObserver() {
            @Override
            public void onJudgeSuccess(Object object) {
                mPresenter.refuseStudentAnswerSuccess();
            }

            @Override
            public void onJudgeFail(int errorCode, String errorMsg) {
                mPresenter.refuseStudentAnswerFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void updateUnSendQuestion(StuUpdateStudentQuestionReqBean stuUpdateStudentQuestionReqBean) {
        StudentQuestionReqManager.getInstance().updateStudentQuestion(stuUpdateStudentQuestionReqBean, new StudentQuestionReqManager.IUpdateQuestionObserver() {
            @Override
            public void onUpdateSuccess(Object object) {
                mPresenter.updateUnSendQuestionSuccess();
            }

            @Override
            public void onUpdateFail(int errorCode, String errorMsg) {
                mPresenter.updateUnSendQuestionFail(errorCode, errorMsg);
            }
        });
    }

    private void querySingleQuestionAnswerSuccess(final String taskId, SingleQuestionAnswerDetailBean singleQuestionDetailBean) {
        new AbstractRxAsyncTask<String>() {

            // Written in call() and read in onResult(), so this relies on call() finishing before
            // onResult() runs.
            private SingleQuestionAnswerDetailBean mLocalSingleQuestionAnswerDetailBean;

            @Override
            protected String call() {
                //将答案和问题存入数据库
                SingleQuestionAnswerDbHelper.getInstance().insertSingleQuestionAnswerDetail(taskId, singleQuestionDetailBean);
                //从数据库中查询
                mLocalSingleQuestionAnswerDetailBean = SingleQuestionAnswerDbHelper.getInstance().querySingleQuestionAnswerDetail(singleQuestionDetailBean.getPicId());
                // onResult ignores this return value; the real result travels in the field above.
                return "";
            }

            @Override
            protected void onResult(String s) {
                mPresenter.querySingleQuestionAnswerSuccess(mLocalSingleQuestionAnswerDetailBean);
            }
        }.execute();
    }
}
