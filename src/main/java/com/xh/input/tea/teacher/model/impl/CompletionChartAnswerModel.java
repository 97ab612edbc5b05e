/*
 * Fetches correction statistics for a task with a GET request and hands the result to the
 * presenter. The path is built from the bean's user, classroom, desktop and task ids. A body code
 * of 200 goes to getCorrectionSuc, and any other code or a transport failure goes to
 * getCorrectionFail.
 */
package com.xh.input.tea.teacher.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.input.tea.teacher.model.ICompletionChartAnswerModel;
import com.xh.input.tea.teacher.presenter.ICompletionChartAnswerPresenter;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.completion.bean.responsebean.CompletionCorrectionResBean;

import java.util.Locale;

public class CompletionChartAnswerModel implements ICompletionChartAnswerModel {

    /**
     * May be null; every callback checks it before use, so a null presenter only drops the result.
     */
    private ICompletionChartAnswerPresenter completionChartAnswerPresenter;

    public CompletionChartAnswerModel(ICompletionChartAnswerPresenter completionChartAnswerPresenter) {
        this.completionChartAnswerPresenter = completionChartAnswerPresenter;
    }


    @Override
    public void getCorrectionData(BaseTaskDetailReqBean bean) {
        // Each %s takes the bean's value as a string in this order: user, classroom, desktop,
        // task. A null id becomes the text "null" in the path.
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%s/classrooms/%s/desktops/%s/completion/tasks/%s/answers/statistic/correction", bean.getUserId(), bean.getClassroomId(), bean.getDesktopId(), bean.getTaskId());
        LLog.d("xhhyj", "getCorrectionData 请求url ： " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,null, new BaseRequestCallBack<CompletionCorrectionResBean>() {
            @Override
            public void successCallBack(CompletionCorrectionResBean correctionResBean) {
                HLog.d("xhhyj", correctionResBean.toString());
                // A transport success can still carry a failure: only a body code of exactly 200
                // counts as success. Any other code is passed on with the body's message.
                if (correctionResBean.getCode() == 200) {
                    //请求成功
                    if (completionChartAnswerPresenter != null)
                        completionChartAnswerPresenter.getCorrectionSuc(correctionResBean.getData());
                } else {
                    //请求失败
                    if (completionChartAnswerPresenter != null)
                        completionChartAnswerPresenter.getCorrectionFail(correctionResBean.getCode(), correctionResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                CustomLogHelper.logWithSave2Local("xhhyj", "tea get correction data failed： code: " + errorCode + " msg: " + errorMsg);
                // Transport errors use the same presenter failure callback as non-200 codes, so
                // the presenter cannot tell the two apart by method.
                if (completionChartAnswerPresenter != null)
                    completionChartAnswerPresenter.getCorrectionFail(errorCode, errorMsg);
            }
        });

    }
}
