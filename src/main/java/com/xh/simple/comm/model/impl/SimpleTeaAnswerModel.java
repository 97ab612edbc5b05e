/*
 * Sends a teacher's answer to the server as a POST to /api/v1/question/setAnswer and reports the
 * outcome to the presenter given at construction. A reply with code 200 calls
 * setTeacherAnswerSuccess with the same request bean that was sent. Any other reply code, or a
 * transport failure, calls setTeacherAnswerFailed with the code and message.
 */
package com.xh.simple.comm.model.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.comm.model.ISimpleTeaAnswerModel;
import com.xh.simple.comm.presenter.ISimpleTeaAnswerPresenter;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.TeacherAnswerReqBean;

public class SimpleTeaAnswerModel implements ISimpleTeaAnswerModel {

    private static final String TAG = "SimpleTopicTeaAnswerMod";

    /**
     * Receives every result of the request. It is set once in the constructor and used without a
     * null check, so a non-null presenter is required.
     */
    private ISimpleTeaAnswerPresenter mPresenter;

    public SimpleTeaAnswerModel(ISimpleTeaAnswerPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setTeacherAnswer(TeacherAnswerReqBean teacherAnswerReqBean) {
        HLog.d(TAG, "老师设置答案 请求url: " + "/api/v1/question/setAnswer"
                + " 入参： " + teacherAnswerReqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                "/api/v1/question/setAnswer",
                teacherAnswerReqBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean commonResBean) {
                        // Only 200 counts as success. The request bean is passed on instead of the
                        // response, so the presenter stores exactly what was submitted.
                        if (commonResBean.getCode() == 200) {
                            mPresenter.setTeacherAnswerSuccess(teacherAnswerReqBean);
                        } else {
                            mPresenter.setTeacherAnswerFailed(commonResBean.getCode(), commonResBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // The shared error helper runs before the presenter is told, so both the
                        // common error handling and the screen's own failure path run for one
                        // failure.
                        HttpCallBackHandleHelper.getInstance().doHandleError(i, s,
                                getHttpMsg(), null);
                        mPresenter.setTeacherAnswerFailed(i, s);
                    }
                });
    }

}
