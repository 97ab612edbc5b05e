/*
 * Posts a teacher's answer to the server's set-answer endpoint and reports the outcome to the
 * presenter given at construction. The HTTP callback splits results three ways. A response with
 * code 200 yields success with the original request bean. Any other response code, or a transport
 * failure, yields failure with a code and message.
 */
package com.xh.comm.simple.model.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.simple.model.ISimpleTeaAnswerModel;
import com.xh.comm.simple.presenter.ISimpleTeaAnswerPresenter;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.TeacherAnswerReqBean;
import com.xh.xhcore.common.util.XHLog;

/**
 * 以简画模版、底版提交老师答案的model实现
 */

public class SimpleTeaAnswerModel implements ISimpleTeaAnswerModel {
    private static final String TAG = "SimpleTopicTeaAnswerMod";

    /**
     * 外部实现的回调
     */
    private ISimpleTeaAnswerPresenter mPresenter;

    public SimpleTeaAnswerModel(ISimpleTeaAnswerPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void setTeacherAnswer(final TeacherAnswerReqBean teacherAnswerReqBean) {
        String url = "/api/v1/question/setAnswer";
        XHLog.d(TAG, "请求url: " + url + " 入参： " + teacherAnswerReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, teacherAnswerReqBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean bean) {
                        // A delivered response is not enough, because only a body code of exactly
                        // 200 counts as success; for example, code 500 goes to the failure path
                        // with the server's message.
                        if (bean.getCode() == 200) {
                            // The request bean is passed back rather than the response, and the
                            // presenter copies the submitted fields from it.
                            mPresenter.setTeacherAnswerSuccess(teacherAnswerReqBean);
                        } else {
                            mPresenter.setTeacherAnswerFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures first go through the shared error handler, then still
                        // reach the presenter.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        mPresenter.setTeacherAnswerFailed(code, msg);
                    }
                });
    }
}
