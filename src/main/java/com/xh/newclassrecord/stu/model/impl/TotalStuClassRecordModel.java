/*
 * Requests the student's list of interaction records for one task and passes the result or the
 * failure to the presenter given at construction. A body code of 200 counts as success; any other
 * body code, and any transport failure, goes to the failure callback, the latter after the shared
 * error helper has handled it.
 */
package com.xh.newclassrecord.stu.model.impl;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListReqBean;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.model.ITotalStuClassRecordModel;
import com.xh.newclassrecord.stu.presenter.ITotalStuClassRecordPresenter;

import java.util.Locale;

public class TotalStuClassRecordModel implements ITotalStuClassRecordModel {

    private static final String TAG = "TotalStuClassRecordModel";

    private ITotalStuClassRecordPresenter mPresenter;


    public TotalStuClassRecordModel(ITotalStuClassRecordPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void queryOnePageClassRecordList(StuTotalRecordListReqBean reqBean) {
        // For example stuId 7, classroom 3, desktop 2, task 9 builds
        // /api/v5/students/7/classroom/3/desktops/2/tasks/9/stu_list; no paging value appears in
        // the path.
        String url = String.format(Locale.getDefault(), "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/stu_list",
                reqBean.getStuId(), reqBean.getClassroomId(), reqBean.getDesktopId(), reqBean.getTaskId());
        HLog.d(TAG, "学生端-互动记录列表维度获取 请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean,
                new BaseRequestCallBack<StuTotalRecordListResBean>() {

                    @Override
                    public void successCallBack(StuTotalRecordListResBean resBean) {
                        HLog.d(TAG, "互动记录列表成功！resBean=" + resBean.toString());
                        if (resBean.getCode() == 200) {
                            // The page number handed to the presenter is fixed at 1, so every
                            // successful response is reported as the first page whatever the
                            // request bean holds.
                            final int currentPage = 1;
                            mPresenter.queryOnePageClassRecordListSuccess(currentPage, resBean.getData());
                        } else {
                            mPresenter.queryOnePageClassRecordListFail(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // The shared helper sees the error before the presenter is told of the
                        // failure.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        mPresenter.queryOnePageClassRecordListFail(code, msg);
                    }
                });
    }
}
