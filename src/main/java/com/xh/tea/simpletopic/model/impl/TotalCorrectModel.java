/*
 * Carries out the whole-task correction requests for its presenter and reports each outcome back
 * to it. startModify posts directly through HttpBusinessBaseReq, sendAllReply and the
 * final-comment toggle go through manager singletons, and getTaskDetailInfo only starts an intent
 * service. Each call returns at once, and results arrive later on anonymous callbacks that each
 * map to one presenter method.
 */
package com.xh.tea.simpletopic.model.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.OperationLogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;
import com.xh.tea.bean.req.TeaGetTaskDetailBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.intentservice.TeacherGetTaskDetailIntentService;
import com.xh.tea.manager.SendReplyManager;
import com.xh.tea.manager.TotalCorrectReqManager;
import com.xh.tea.simpletopic.model.ITotalCorrectModel;
import com.xh.tea.simpletopic.presenter.ITotalCorrectPresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.List;

public class TotalCorrectModel implements ITotalCorrectModel {
    private static final String TAG="TotalCorrectModel";
    /**
     * Set once in the constructor; every callback in this class reports to it, so it must be
     * non-null before any request is issued.
     */
    private ITotalCorrectPresenter mPresenter;

    public TotalCorrectModel(ITotalCorrectPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void startModify(StartModifyReqBean bean) {
        // Logs the endpoint and the bean's toString before sending, so bean must not be null here.
        XHLog.d(TAG, "请求url: "+"/api/v1/question/startModify"+" 入参： "+bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                "/api/v1/question/startModify",
                bean,
                new BaseRequestCallBack<CommonResBean>(){

                    @Override
                    public void successCallBack(CommonResBean commonResBean) {
                        // The operation log is written before the code check, so it records every
                        // response that reaches this callback, including ones with a non-200 code.
                        OperationLogHelper.getInstance().startOperationLogService("YJJ 开启修正成功！resBean=" +commonResBean.toString());
                        // A response can reach successCallBack yet carry a non-200 business code;
                        // for example code 403 goes to startModifyFailedCallBack(403, msg), so the
                        // presenter gets one failure path for both business and transport errors.
                        if (commonResBean.getCode() == 200) {
                            mPresenter.startModifySuccessCallBack(commonResBean);
                        } else {
                            mPresenter.startModifyFailedCallBack(commonResBean.getCode(), commonResBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // The shared error helper runs first with the callback's HTTP message,
                        // then the presenter is told with the same code and message.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        mPresenter.startModifyFailedCallBack(code, msg);
                    }
                }
                );
    }

    @Override
    public void getTaskDetailInfo(TeaGetTaskDetailBean bean) {
        // Only starts the intent service with the bean; this method itself never calls back into
        // mPresenter.
        TeacherGetTaskDetailIntentService.startGetTaskDetail(bean);
    }

    @Override
    public void sendAllReply(TeacherReplyReqBean bean) {
        SendReplyManager.getInstance().sendReply(bean, new SendReplyManager.SendReplyResultObserver() {
            @Override
            public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans) {
                // The presenter receives both the per-answer results and the request bean that
                // produced them.
                mPresenter.sendAllReplySuccessCallBack(isCorrectBeans,bean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                mPresenter.sendAllReplyFailedCallBack(code,msg);
            }
        });
    }

    @Override
    public void openOrCloseFinalComment(boolean needOpen,BaseTeaReqBean bean) {
        // needOpen selects the open or close request, and each branch passes its own literal flag
        // to the shared presenter callbacks; for example needOpen=false calls closeFinalComment
        // and, on failure, doFinalCommentFailedCallBack(false, code, msg).
        if (needOpen){
            TotalCorrectReqManager.getInstance().openFinalComment(bean, new TotalCorrectReqManager.FinalCommentResultObserver() {
                @Override
                public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans) {
                    mPresenter.doFinalCommentSuccessCallBack(true,isCorrectBeans);
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    mPresenter.doFinalCommentFailedCallBack(true,code,msg);
                }
            });
        }else {
            TotalCorrectReqManager.getInstance().closeFinalComment(bean, new TotalCorrectReqManager.FinalCommentResultObserver() {
                @Override
                public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans) {
                    mPresenter.doFinalCommentSuccessCallBack(false,isCorrectBeans);
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    mPresenter.doFinalCommentFailedCallBack(false,code,msg);
                }
            });
        }

    }
}
