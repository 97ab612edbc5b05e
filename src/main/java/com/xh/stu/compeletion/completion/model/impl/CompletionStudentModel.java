/*
 * Loads a student's fill-in-the-blank task, submits answers, submits revisions and refreshes the
 * teacher's answers, reporting every outcome to the presenter given to the constructor.
 * getTaskDetail hands off to CompletionTaskNetManager, while the other three send a request to a
 * fixed path through HttpBusinessBaseReq and handle the reply in a BaseRequestCallBack. Submission
 * and refresh both save the returned answer sheet, the teacher answers, the student's answer
 * record and its per-blank answers to the local database before notifying the presenter. Both then
 * call submitWorkSuccess, with a flag telling the presenter which path produced the sheet. Results
 * arrive asynchronously in callbacks, and the presenter reference is the only state the class
 * holds.
 */
package com.xh.stu.compeletion.completion.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.dbhelper.CompletionAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionAnswerSheetEntityDaoHelper;
import com.xh.business_module.dbhelper.CompletionStuAnswerEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuCompletionAnswerDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.compeletion.bean.CompletionStuSubmitAnswerBean;
import com.xh.stu.compeletion.bean.CompletionStuSubmitDoneResBean;
import com.xh.stu.compeletion.completion.model.ICompletionStudentModel;
import com.xh.stu.compeletion.completion.presenter.ICompletionStudentPresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

/**
 * 填空题Model实现
 */
public class CompletionStudentModel implements ICompletionStudentModel {

    /**
     * Used as the log tag for both CustomLogHelper and XHLog output.
     */
    private final String TAG = CompletionStudentModel.class.getSimpleName();

    /**
     * Receives every success and failure callback. It must be non-null, because each callback
     * dereferences it without a check.
     */
    private ICompletionStudentPresenter mPresenter;

    public CompletionStudentModel(ICompletionStudentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getTaskDetail(BaseTaskDetailReqBean detailReqBean) {
        // The listener passes results straight through: on success the answer sheet, material info
        // and task status go to getTaskSuccess, and on failure code, msg and detailMsg go to
        // getTaskDetailFailed.
        CompletionTaskNetManager.getInstance().getStuCompletionTaskDetail(detailReqBean, true, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetEntity answerSheet, MaterialInfoEntity materialInfo, int taskStatus ) {
                mPresenter.getTaskSuccess(answerSheet, materialInfo, taskStatus);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String detailMsg) {
                mPresenter.getTaskDetailFailed(code, msg, detailMsg);
            }
        });
    }

    @Override
    public void doSubmitWork(CompletionStuSubmitAnswerBean submitBean) {
        String url = "/api/v1/completion/completionAnswer";
        CustomLogHelper.logWithSave2Local(TAG," 提交填空题 请求url: " + url + " \n请求参数: " + submitBean.toString());
        // The submit bean is posted as the request body, and the reply is parsed as
        // CompletionStuSubmitDoneResBean so that the saved answer sheet comes back in the same
        // response.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, submitBean,
                new BaseRequestCallBack<CompletionStuSubmitDoneResBean>() {
                    @Override
                    public void successCallBack(CompletionStuSubmitDoneResBean doneResBean) {
                        // A reply counts as a successful submission only if the code is 200 and
                        // data is present. A 200 reply with null data goes to the else branch and
                        // is reported as a failure.
                        if (doneResBean.getCode() == 200 && doneResBean.getData() != null) {
                            CompletionAnswerSheetEntity answerSheet = doneResBean.getData();
                            if (answerSheet != null) {
                                CustomLogHelper.logWithSave2Local(TAG,"提交填空题成功返回数据：" + answerSheet.getTaskId());
                                // Saves in order: the sheet, then the teacher answers, then the
                                // student's record and its answers. Lists are inserted only when
                                // non-empty, and the student's answers are read only when the
                                // record itself exists.
                                CompletionAnswerSheetEntityDaoHelper.newInstance().insert(answerSheet);
                                List<CompletionAnswerEntity> teacherAnswers = answerSheet.getTeacherAnswer();
                                if (!Utils.isListEmpty(teacherAnswers)) {
                                    CompletionAnswerEntityDaoHelper.newInstance().insertList(teacherAnswers);
                                }
                                SingleStuCompletionAnswerEntity singleStuAnswer = answerSheet.getMyAnswer();
                                if (singleStuAnswer != null) {
                                    SingleStuCompletionAnswerDaoHelper.newInstance().insert(singleStuAnswer);
                                    List<CompletionStuAnswerEntity> stuAnswers = singleStuAnswer.getAnswers();
                                    if (!Utils.isListEmpty(stuAnswers)) {
                                        CompletionStuAnswerEntityDaoHelper.newInstance().insertList(stuAnswers);
                                    }
                                }
                                // true marks this sheet as the result of a fresh submission.
                                // getTeaCorrectAnswer passes false for the same callback.
                                mPresenter.submitWorkSuccess(answerSheet,true);
                            } else {
                                mPresenter.submitTopicFailed(doneResBean.getCode(), doneResBean.getMsg() + " 服务端返回数据answerSheet为空!", getHttpMsg());
                            }
                        } else {
                            CustomLogHelper.logWithSave2Local(TAG,"学生提交填空题答案失败： code: " + doneResBean.getCode() + " msg: " + doneResBean.getMsg());
                            // Server-level rejections are logged and reported through the same
                            // submitTopicFailed call as transport failures, together with the
                            // callback's getHttpMsg() detail.
                            mPresenter.submitTopicFailed(doneResBean.getCode(), doneResBean.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CustomLogHelper.logWithSave2Local(TAG,"学生提交填空题答案失败： code: " + code + " msg: " + msg);

                        // Transport failures reach the presenter through the same method as server
                        // rejections, so the presenter can tell them apart only by code and msg.
                        mPresenter.submitTopicFailed(code, msg, getHttpMsg());
                    }
                });
    }

    @Override
    public void doSubmitRevising(CompletionStuSubmitAnswerBean submitBean) {
        String url = "/api/v1/completion/modify";
        CustomLogHelper.logWithSave2Local(TAG,"学生订正填空题 请求url: " + url + " \n请求参数: " + submitBean.toString());
        // Revisions post the same bean type to a different path, and only the generic BaseResBean
        // is parsed from the reply.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, submitBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean baseResBean) {
                        // Only the code is checked, because a revision reply carries no data to
                        // store.
                        if (baseResBean.getCode() == 200) {
                            CustomLogHelper.logWithSave2Local(TAG,"学生订正填空题成功：" + " code: " + baseResBean.getCode() + " msg: " + baseResBean.getMsg());
                            // No local records are updated on a successful revision. The presenter
                            // is only told that it succeeded.
                            mPresenter.doRevisingSuccess();
                        } else {
                            CustomLogHelper.logWithSave2Local(TAG,"学生订正填空题失败： code: " + baseResBean.getCode() + " msg: " + baseResBean.getMsg());
                            // Revision failures share submitTopicFailed with submission failures,
                            // so the presenter handles both the same way.
                            mPresenter.submitTopicFailed(baseResBean.getCode(), baseResBean.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CustomLogHelper.logWithSave2Local(TAG,"学生订正填空题失败： code: " + code + " msg: " + msg);
                        mPresenter.submitTopicFailed(code, msg, getHttpMsg());
                    }
                });
    }

    @Override
    public void getTeaCorrectAnswer(BaseTaskDetailReqBean detailReqBean) {
        //刷新获取老师答案
        String url = "/api/v1/completion/getResult";
        CustomLogHelper.logWithSave2Local(TAG,"学生刷新获取老师答案 请求url: " + url + "\n请求参数: " + detailReqBean.toString());
        XHLog.d(TAG, "请求url: " + url + " 请求参数: " + detailReqBean.toString());
        // Sent as GET with the task detail request bean as its parameters, and parsed into the
        // same response type as a submission.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, detailReqBean,
                new BaseRequestCallBack<CompletionStuSubmitDoneResBean>() {
                    @Override
                    public void successCallBack(CompletionStuSubmitDoneResBean baseResBean) {
                        // Unlike doSubmitWork, this branch tests only the code. A 200 reply
                        // without data is handled by the nested null check below.
                        if (baseResBean.getCode() == 200) {
                            CompletionAnswerSheetEntity answerSheet = baseResBean.getData();
                            if (answerSheet != null) {
                                CustomLogHelper.logWithSave2Local(TAG,"刷新获取老师答案成功 数据：" + answerSheet.getTaskId());
                                // Uses the same save sequence as doSubmitWork, so the locally
                                // stored sheet is replaced with the one carrying the teacher's
                                // current answers.
                                CompletionAnswerSheetEntityDaoHelper.newInstance().insert(answerSheet);
                                List<CompletionAnswerEntity> teacherAnswers = answerSheet.getTeacherAnswer();
                                if (!Utils.isListEmpty(teacherAnswers)) {
                                    CompletionAnswerEntityDaoHelper.newInstance().insertList(teacherAnswers);
                                }
                                SingleStuCompletionAnswerEntity singleStuAnswer = answerSheet.getMyAnswer();
                                if (singleStuAnswer != null) {
                                    SingleStuCompletionAnswerDaoHelper.newInstance().insert(singleStuAnswer);
                                    List<CompletionStuAnswerEntity> stuAnswers = singleStuAnswer.getAnswers();
                                    if (!Utils.isListEmpty(stuAnswers)) {
                                        CompletionStuAnswerEntityDaoHelper.newInstance().insertList(stuAnswers);
                                    }
                                }
                                // false tells the presenter the sheet came from a refresh rather
                                // than a new submission.
                                mPresenter.submitWorkSuccess(answerSheet,false);
                            } else {
                                // Refresh failures go to getTaskDetailFailed instead of
                                // submitTopicFailed, so the presenter treats them as load
                                // failures. The message is extended to show that the sheet was
                                // missing.
                                mPresenter.getTaskDetailFailed(baseResBean.getCode(), baseResBean.getMsg() + " 服务端返回数据answerSheet为空!", getHttpMsg());
                            }
                        } else {
                            CustomLogHelper.logWithSave2Local(TAG,"刷新获取老师答案失败： code: " + baseResBean.getCode() + " msg: " + baseResBean.getMsg());
                            // A non-200 code is logged before it is reported, while the null-data
                            // case above is reported without a log entry.
                            mPresenter.getTaskDetailFailed(baseResBean.getCode(), baseResBean.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CustomLogHelper.logWithSave2Local(TAG,"刷新获取老师答案失败： code: " + code + " msg: " + msg);
                        // Transport failures during refresh are also reported as detail-load
                        // failures, matching the server-side failure branch.
                        mPresenter.getTaskDetailFailed(code, msg, getHttpMsg());
                    }
                });
    }
}
