/*
 * Model side of the teacher's choice-answer screen. Each method starts an asynchronous request and
 * returns nothing, reporting the outcome only through callbacks on the presenter given to the
 * constructor. Task detail and setting the correct answer go through the shared
 * ChoiceTaskNetManager singleton, and their listener results are forwarded to the presenter
 * unchanged. The single-student answer is fetched directly with a GET, logged, and stored through
 * the DAO helpers before the presenter is told it succeeded.
 */
package com.xh.tea.choice.choice.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.business_module.dbhelper.SingleStuChoiceAnswerDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.OperationLogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.manager.ChoiceTaskNetManager;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.choice.bean.requestbean.ChoiceSingleStuReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaSetAnswerReqBean;
import com.xh.tea.choice.bean.responsebean.ChoiceSingleStuAnswerResBean;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.tea.choice.choice.model.IChoiceAnswerModel;
import com.xh.tea.choice.choice.presenter.IChoiceAnswerPresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class ChoiceAnswerModel implements IChoiceAnswerModel {
    private final String TAG = ChoiceAnswerModel.class.getSimpleName();
    /**
     * Receives every result; it is set once in the constructor and is not null-checked, so a null
     * presenter would fail only when a callback fires.
     */
    private IChoiceAnswerPresenter mPresenter;

    public ChoiceAnswerModel(IChoiceAnswerPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getChoiceTaskDetail(BaseTaskDetailReqBean taskDetailReqBean) {
        // On success the parsed ChoiceTaskDetailBean goes to getChoiceTaskSuccess; on failure the
        // code, message and HTTP message go to getTaskFailed.
        ChoiceTaskNetManager.getInstance().getTeaChoiceTaskDetail(taskDetailReqBean, new ChoiceTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(ChoiceTaskDetailBean data) {
                mPresenter.getChoiceTaskSuccess(data);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String msg, String httpMsg) {
                mPresenter.getTaskFailed(code, msg, httpMsg);
            }
        });

    }

    @Override
    public void setCorrectAnswer(ChoiceTeaSetAnswerReqBean reqBean) {
        // Failures here are reported through getFailed, which is separate from the getTaskFailed
        // callback used for task detail.
        ChoiceTaskNetManager.getInstance().setCorrectAnswer(reqBean, new ChoiceTaskNetManager.TeaSetCorrectAnswerListener() {
            @Override
            public void onTeaSetAnswerSuccess() {
                mPresenter.setAnswerSuccess();
            }

            @Override
            public void onTeaSetAnswerFailed(int code, String msg, String httpMsg) {
                mPresenter.getFailed(code, msg, httpMsg);
            }
        });
    }

    @Override
    public void getSingleStuAnswer(ChoiceSingleStuReqBean reqBean) {
        // reqBean.toString() runs before the request is sent, so a null reqBean throws here; the
        // same text goes to the operation log and the debug log.
        OperationLogHelper.getInstance().startOperationLogService("选择 单批 请求url: /api/v1/selector/selectorAnswer 请求参数: " + reqBean.toString());
        XHLog.d(TAG, "请求url: /api/v1/selector/selectorAnswer 请求参数: " + reqBean.toString());
        // reqBean supplies the GET parameters, and the reply is parsed into
        // ChoiceSingleStuAnswerResBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/selector/selectorAnswer",
                reqBean, new BaseRequestCallBack<ChoiceSingleStuAnswerResBean>() {
                    @Override
                    public void successCallBack(ChoiceSingleStuAnswerResBean bean) {
                        XHLog.d(TAG, "tea get stu choice answer success");
                        // A reply that reaches this callback can still carry a non-200 business
                        // code; only 200 counts as success, and any other code falls through to
                        // the failure call below with the server's code and message.
                        if (bean.getCode() == 200) {
                            final SingleStuChoiceAnswerEntity data = bean.getData();
                            // A 200 reply without data is still reported as a failure, with a note
                            // about the empty data appended to the server message.
                            if (data == null) {
                                mPresenter.getSingleStuAnswerFailed(bean.getCode(), bean.getMsg() + " 服务端返回数据data为空!", getHttpMsg());
                                return;
                            }
                            OperationLogHelper.getInstance().startOperationLogService("选择 单批 数据获取成功！");
                            // The answer row is stored first, and its selections are inserted only
                            // when Utils.isListEmpty says the list has entries, so an answer
                            // without options stores just the answer row.
                            SingleStuChoiceAnswerDaoHelper.newInstance().insert(data);
                            List<SelectionEntity> selections = data.getSelections();
                            if (!Utils.isListEmpty(selections)) {
                                SelectionEntityDaoHelper.newInstance().insert(selections);
                            }
                            // The presenter is notified only after the inserts have run.
                            mPresenter.getSingleStuAnswerSuccess(data);
                            return;
                        }
                        mPresenter.getSingleStuAnswerFailed(bean.getCode(), bean.getMsg(), getHttpMsg());
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // The code and message come from the base callback, and getHttpMsg() from
                        // the same callback is passed to the presenter as the detail message.
                        OperationLogHelper.getInstance().startOperationLogService("tea get stu choice answer failed： code: " + code + " msg: " + msg);
                        XHLog.d(TAG, "tea get stu choice answer failed： code: " + code + " msg: " + msg);
                        mPresenter.getSingleStuAnswerFailed(code, msg, getHttpMsg());
                    }
                });
    }
}
