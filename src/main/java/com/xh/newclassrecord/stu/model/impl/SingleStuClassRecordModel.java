/*
 * Fetches one student's interaction-record detail for a single event and submits that student's
 * correction of an answer, reporting each outcome to the presenter held since construction. The
 * detail query stores the server result in the local record store, then reads it back, so the
 * presenter gets the stored record with the server's answers laid over it. A correction first
 * uploads the local strokes file, then sends the resulting URL in a PUT, and on success writes
 * both paths into the stored record. Both flows report failure either from a non-200 code in the
 * body or from the transport failure callback.
 */
package com.xh.newclassrecord.stu.model.impl;

import com.xh.business_module.db.RecordDetailDataBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.newclassrecord.stu.RecordDetailDataBeanDbHelper;
import com.xh.newclassrecord.stu.bean.StuCorrectMyAnswerReqBean;
import com.xh.newclassrecord.stu.bean.StuSingleRecordDetailReqBean;
import com.xh.newclassrecord.stu.bean.StuSingleRecordDetailResBean;
import com.xh.newclassrecord.stu.bean.StuTotalRecordListResBean;
import com.xh.newclassrecord.stu.model.ISingleStuClassRecordModel;
import com.xh.newclassrecord.stu.presenter.ISingleStuClassRecordPresenter;

import java.util.Locale;

public class SingleStuClassRecordModel implements ISingleStuClassRecordModel {

    private static final String TAG = "SingleStuClassRecordModel";

    /**
     * Receives every success and failure outcome of both flows; set only by the constructor.
     */
    private ISingleStuClassRecordPresenter mPresenter;


    public SingleStuClassRecordModel(ISingleStuClassRecordPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void querySingleClassRecord(StuSingleRecordDetailReqBean reqBean, StuTotalRecordListResBean.ClassRecordDataBean classRecordDataBean) {
        // Path segments come from the request bean in a fixed order; for example stuId 7,
        // classroom 3, desktop 2, task 9, event 5 gives
        // /api/v5/students/7/classroom/3/desktops/2/tasks/9/events/5/info.
        String url = String.format(Locale.getDefault(), "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/info",
                reqBean.getStuId(), reqBean.getClassroomId(), reqBean.getDesktopId(),
                reqBean.getTaskId(), reqBean.getEventId());
        HLog.d(TAG, "学生端-互动记录学生详情获取 请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean,
                new BaseRequestCallBack<StuSingleRecordDetailResBean>() {

                    @Override
                    public void successCallBack(StuSingleRecordDetailResBean resBean) {
                        HLog.d(TAG, "互动记录学生详情成功！resBean=" + resBean.toString());
                        // A transport success can still carry a business failure, so only code 200
                        // goes on to caching; any other code is passed to the presenter with the
                        // body's message.
                        if (resBean.getCode() == 200) {
                            RecordDetailDataBean onlineRecordDetailDataBean = resBean.getData();
                            new AbstractRxAsyncTask<String>() {

                                @Override
                                protected String call() {
                                    // With no data from the server, a record is built from the
                                    // list entry passed in, keyed by event id and the numeric
                                    // student id, so the detail screen still has a record to show;
                                    // a non-numeric stuId makes parseInt throw here.
                                    if (onlineRecordDetailDataBean == null) {
                                        RecordDetailDataBeanDbHelper.getInstance()
                                                .insertRecordDetailDataBean(reqBean.getEventId(), classRecordDataBean, Integer.parseInt(reqBean.getStuId()));
                                    }else {
                                        RecordDetailDataBeanDbHelper.getInstance().insertRecordDetailDataBean(onlineRecordDetailDataBean);
                                    }
                                    return "";
                                }

                                @Override
                                protected void onResult(String s) {
                                    // The record is read back from the store rather than taken
                                    // straight from the response, so the presenter gets the stored
                                    // version for this event and student.
                                    RecordDetailDataBean localRecordDetailDataBean = RecordDetailDataBeanDbHelper.getInstance()
                                            .querySingleRecordDetailDataBean(reqBean.getEventId(), Integer.parseInt(reqBean.getStuId()));
                                    // The server's answers replace the stored ones whenever online
                                    // data exists; when it does not, the stored answers stand.
                                    if (onlineRecordDetailDataBean != null) {
                                        localRecordDetailDataBean.setMyAnswers(onlineRecordDetailDataBean.getMyAnswers());
                                    }
                                    mPresenter.querySingleClassRecordSuccess(localRecordDetailDataBean);
                                }
                            }.execute();
                        } else {
                            mPresenter.querySingleClassRecordFail(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // The shared helper handles the transport error first, then the presenter
                        // gets the same code and message.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        mPresenter.querySingleClassRecordFail(code, msg);
                    }
                });
    }

    @Override
    public void uploadMineStrokesFile(String mineStrokesFileLocalPath, final StuCorrectMyAnswerReqBean stuCorrectMyAnswerReqBean) {
        // Only an uploaded file leads to the PUT: success passes the remote URL on to
        // correctMyAnswer, while an upload failure goes straight to the presenter's
        // correction-failure path without any request being sent.
        UploadFileManager.INSTANCE.singleUpload(mineStrokesFileLocalPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onSingleSuccessCallBack(String uploadUrl) {
                correctMyAnswer(mineStrokesFileLocalPath, uploadUrl, stuCorrectMyAnswerReqBean);
            }

            @Override
            public void onFailedCallBack(String filePath, int errorStatus, String errorMsg) {
                mPresenter.correctMyAnswerFail(errorStatus, errorMsg);
            }
        }, false);
    }


    /**
     * Sends the revision to the server and, once it is accepted with code 200, records both the
     * local file path and its uploaded URL on the stored detail record.
     */
    private void correctMyAnswer(String localStrokesFilePath, String onlineStrokesFilePath, final StuCorrectMyAnswerReqBean reqBean) {
        // The uploaded URL is written into the param object before the request, since that object,
        // not the whole request bean, is the PUT body.
        reqBean.getStuCorrectParam().setRevisionUrl(onlineStrokesFilePath);
        String url = String.format(Locale.getDefault(), "/api/v5/students/%s/classroom/%s/desktops/%s/tasks/%s/events/%s/revisal",
                reqBean.getStuId(), reqBean.getClassroomId(), reqBean.getDesktopId(),
                reqBean.getTaskId(), reqBean.getEventId());
        HLog.d(TAG, "学生端-订正我的答案 请求url: " + url + " reqBean=" + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, reqBean.getStuCorrectParam(),
                new BaseRequestCallBack<StuSingleRecordDetailResBean>() {

                    @Override
                    public void successCallBack(StuSingleRecordDetailResBean resBean) {
                        // As with the detail query, only a body code of 200 counts as success;
                        // other codes go to the presenter's correction-failure path.
                        if (resBean.getCode() == 200) {
                            String eventId = reqBean.getEventId();
                            int stuId = Integer.parseInt(reqBean.getStuId());
                            HLog.d(TAG, "订正我的答案成功！resBean=" + resBean.toString());
                            // The presenter is told of success before the local record is updated,
                            // and regardless of whether a stored record exists for this event and
                            // student.
                            mPresenter.correctMyAnswerSuccess(eventId, stuId);
                            new AbstractRxAsyncTask<String>() {

                                @Override
                                protected String call() {
                                    RecordDetailDataBean recordDetailDataBean = RecordDetailDataBeanDbHelper.getInstance().querySingleRecordDetailDataBean(eventId, stuId);
                                    // If nothing is stored for this event and student, the update
                                    // is skipped and no record is created.
                                    if (recordDetailDataBean != null) {
                                        recordDetailDataBean.setLocalRevisionPath(localStrokesFilePath);
                                        recordDetailDataBean.setRevisionUrl(onlineStrokesFilePath);
                                        RecordDetailDataBeanDbHelper.getInstance().updateRecordDetailDataBean(recordDetailDataBean);
                                    }
                                    return "";
                                }

                                @Override
                                protected void onResult(String s) {
                                }
                            }.execute();
                        } else {
                            mPresenter.correctMyAnswerFail(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport errors pass through the shared helper first, then reach the
                        // presenter with the same code and message.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        mPresenter.correctMyAnswerFail(code, msg);
                    }
                });
    }
}
