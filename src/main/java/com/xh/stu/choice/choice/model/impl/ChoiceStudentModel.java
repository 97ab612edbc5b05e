/*
 * Performs the student choice task's network calls and sends every outcome back to the presenter
 * given at construction. Task detail goes through ChoiceTaskNetManager and its listener. Answer
 * submission (POST) and result lookup (GET) go through HttpBusinessBaseReq, and both parse a
 * StuSubmitDoneResBean. On a business success (code 200 with data), the student's selections are
 * written to the local SelectionEntity store before the presenter hears of it, when myAnswer is
 * present. Both submit and lookup report success through submitWorkSuccess, told apart by its
 * boolean flag, while their failures go to different presenter methods.
 */
package com.xh.stu.choice.choice.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.manager.ChoiceTaskNetManager;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.choice.bean.requestbean.ChoiceStuSubmitAnswerBean;
import com.xh.stu.choice.bean.responsebean.StuSubmitDoneResBean;
import com.xh.stu.choice.choice.model.IChoiceStudentModel;
import com.xh.stu.choice.choice.presenter.IChoiceStudentPresenter;
import com.xh.stu.choice.choice.presenter.impl.ChoiceStudentPresenter;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class ChoiceStudentModel implements IChoiceStudentModel {
    private final String TAG = ChoiceStudentModel.class.getSimpleName();
    private IChoiceStudentPresenter mPresenter;

    /**
     * Takes the concrete presenter, which builds its model here by passing itself from its own
     * constructor.
     */
    public ChoiceStudentModel(ChoiceStudentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getTaskDetail(BaseTaskDetailReqBean bean) {
        // Request building and response parsing are left to the manager; this listener only
        // forwards the parsed bean, or the code, message and HTTP message of a failure, to the
        // presenter.
        ChoiceTaskNetManager.getInstance()
                .getStuChoiceTaskDetail(bean,
                        new ChoiceTaskNetManager.TaskDetailListener() {
                            @Override
                            public void onGetTeaTaskSuccess(ChoiceTaskDetailBean choiceTaskDetailBean) {
                                mPresenter.getDetailSuccess(choiceTaskDetailBean);
                            }

                            @Override
                            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {

                                mPresenter.getTaskDetailFailed(code, msg, httpMsg);

                            }
                        });
    }

    @Override
    public void submitWork(ChoiceStuSubmitAnswerBean bean) {
        // Records the endpoint and bean.toString() through the local-saving log helper before the
        // request goes out.
        CustomLogHelper.logWithSave2Local(TAG, "学生选择提交 请求url: /api/v1/selector/selectorAnswer 请求参数: "
                + bean.toString());
        HttpRequest.RequestMethod requestMethod = HttpRequest.RequestMethod.POST;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", requestMethod,
                "/api/v1/selector/selectorAnswer",
                bean,
                new BaseRequestCallBack<StuSubmitDoneResBean>() {

                    @Override
                    public void successCallBack(StuSubmitDoneResBean bean) {
                        XHLog.d(TAG, "学生提交答案成功： ");

                        // A transport success still counts as a failure unless the body's own code
                        // is 200 and its data is present; anything else is reported as a submit
                        // failure with the body's code and message.
                        if (bean.getCode() == 200 && bean.getData() != null) {
                            SingleStuChoiceAnswerEntity myAnswer = bean.getData().getMyAnswer();

                            // Selections are stored only when myAnswer exists, yet the presenter
                            // is told of success either way, and it handles a null myAnswer itself
                            // with a toast.
                            if (myAnswer != null) {
                                List<SelectionEntity> selectionList = myAnswer.getSelections();
                                // Stored rows are what the presenter's refreshData reads back
                                // afterwards, by task id, topic index and student id.
                                SelectionEntityDaoHelper.newInstance().insert(selectionList);
                            }
                            // true marks a fresh submission, so the presenter shows the success
                            // toast and removes the stored start time.
                            mPresenter.submitWorkSuccess(myAnswer, true);
                        } else {
                            XHLog.d(TAG, "学生提交选择题题答案失败：" + " code: " + bean.getCode() + " msg: " + bean.getMsg());
                            // getHttpMsg() is not declared in this class; the unqualified call
                            // resolves to a method inherited by the anonymous callback.
                            mPresenter.submitTopicFailed(bean.getCode(), bean.getMsg(), getHttpMsg());
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        XHLog.d(TAG, "学生提交选择题题答案失败：" + " code: " + code + " msg: " + msg);
                        mPresenter.submitTopicFailed(code, msg, getHttpMsg());
                    }
                });
    }

    @Override
    public void getCorrectAnswer(BaseTaskDetailReqBean bean) {
        CustomLogHelper.logWithSave2Local(TAG, "choice getTeaAnswer 请求url: /api/v1/selector/getResult 请求参数: "
                + bean.toString());
        // Same request shape as submitWork, but a GET to the result endpoint, parsed into the same
        // response bean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                "/api/v1/selector/getResult",
                bean,
                new BaseRequestCallBack<StuSubmitDoneResBean>() {
                    @Override
                    public void successCallBack(StuSubmitDoneResBean resBean) {
                        XHLog.d(TAG, "学生获取答案成功： ");

                        if (resBean.getCode() == 200 && resBean.getData() != null) {

                            SingleStuChoiceAnswerEntity myAnswer = resBean.getData().getMyAnswer();
                            if (myAnswer != null) {
                                List<SelectionEntity> selection = myAnswer.getSelection();
                                // An answer with no selections is reported as a failed fetch using
                                // the body's code (200 on this path) and message, and no success
                                // follows.
                                if (Utils.isListEmpty(selection)) {
                                    mPresenter.getTaskDetailFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                                    return;
                                }
                                SelectionEntityDaoHelper.newInstance().insert(selection);
                            }
                            // false marks a result lookup rather than a submission, so no success
                            // toast is shown and the start-time key is kept; a null myAnswer also
                            // reaches this call.
                            mPresenter.submitWorkSuccess(myAnswer, false);
                        } else {
                            CustomLogHelper.logWithSave2Local(TAG, "学生获取选择题答案失败：" + " msg: " + resBean.getMsg() + " msg: " + resBean.getCode());
                            // Lookup failures use the same presenter handler as detail failures,
                            // so a code of 431 here also shows the task as deleted.
                            mPresenter.getTaskDetailFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CustomLogHelper.logWithSave2Local(TAG, "学生获取选择题答案失败：" + " code: " + code + " msg: " + msg);
                        mPresenter.getTaskDetailFailed(code, msg, getHttpMsg());
                    }
                });

    }

}
