/*
 * Posts a reply request to the correctingGetNext endpoint and reports the outcome to the presenter
 * given at construction. A 200 reply calls the success callback together with the reply list taken
 * from the request that was sent. Any other code, or a transport failure, calls the failure
 * callback with its code and message.
 */
package com.xh.stu.simpletopic.model.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CorrectingGetNextResBean;
import com.xh.stu.simpletopic.model.IStudentCorrectModel;
import com.xh.stu.simpletopic.presenter.IStudentCorrectPresenter;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.xhcore.common.util.XHLog;

public class StudentCorrectModel implements IStudentCorrectModel {

    private static final String TAG = "StudentCorrectModel";

    private IStudentCorrectPresenter mPresenter;

    public StudentCorrectModel(IStudentCorrectPresenter talentShowPresenter) {
        mPresenter = talentShowPresenter;
    }

    @Override
    public void correctingGetNext(TeacherReplyReqBean correctingGetNextBean) {
        String serverUrl = "/api/v1/question/correctingGetNext";
        XHLog.d(TAG, "请求url: " + serverUrl + " 入参： " + correctingGetNextBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, serverUrl, correctingGetNextBean, new BaseRequestCallBack<CorrectingGetNextResBean>() {
            @Override
            public void successCallBack(CorrectingGetNextResBean resBean) {
                if (resBean.getCode() == 200) {
                    mPresenter.correctingGetNextSuccessCallBack(resBean,correctingGetNextBean.getReplyList());
                } else {
                    mPresenter.correctingGetNextFailedCallBack(resBean.getCode(), resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String errMsg) {
                // Transport errors pass through the shared error handler before the presenter
                // hears of them, so both may react to the same failure.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, errMsg, getHttpMsg(), null);
                mPresenter.correctingGetNextFailedCallBack(code, errMsg);
            }
        });
    }
}
