/*
 * Issues two GET requests for an answer card, one for overall statistics and one for students who
 * have not handed in. Each accepts only code 200 with non-null data and sends anything else to its
 * own failedCallBack with a fixed message. Results are delivered on Utils.sHandler. Only the
 * non-participant request shows and hides the progress dialog. Statistics data passes through
 * AnswerSheetHelper.fullStatisticsBean on the response thread before it is posted.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.StatisticsResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.answersheet.teacher.utils.AnswerSheetHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTask {
    private static final String TAG = "TranscriptsTask";

    /**
     * 获取统计信息
     */
    public static void getStatisticsInfo(String answerCardId, OnGetStatisticsCallBack callBack) {
        String url = AnswerCardRequestConfig.getStatisticsUrl(answerCardId);
        HLog.d(TAG, "获取统计url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, null, false,
                new BaseRequestCallBack<StatisticsResBean>() {
                    @Override
                    public void successCallBack(StatisticsResBean resBean) {
                        // A 200 code with null data counts as a failure, just like a non-200 code.
                        if (resBean.getCode() == 200 && resBean.getData() != null) {
                            StatisticsResBean.StatisticsDataBean dataBean = resBean.getData();
                            AnswerSheetHelper.fullStatisticsBean(dataBean);
                            // Only this final delivery moves to sHandler. The filling step above
                            // runs on the thread that runs the response callback.
                            Utils.sHandler.post(() -> callBack.onGetStatisticsSuccess(dataBean));
                        } else {
                            failedCallBack(resBean.getCode(), "获取数据失败");
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String desCription) {
                        HLog.d(TAG, "答题卡统计获取失败： code: " + errorCode + " msg: " + desCription);
                        Utils.sHandler.post(() -> callBack.onGetFailed(errorCode, desCription));
                    }
                });
    }

    /**
     * 获取未参与人数
     */
    public static void getNoParticipateStu(String answerCardId, OnGetNoParticipantsListener listener) {
        CommonDialogHelper.getInstance().showProgress(false);
        String url = AnswerCardRequestConfig.getNoParticipateStuUrl(answerCardId);
        HLog.d(TAG, "答题卡未参与人数url: " + url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, null, false,
                new BaseRequestCallBack<TranscriptsResBean>() {
                    @Override
                    public void successCallBack(TranscriptsResBean resBean) {
                        HLog.d(TAG, "快写未参与人数成功");
                        // The data is read before the code is checked, and it is used only when
                        // the code is 200.
                        TranscriptsResBean.TranscriptsDataBean dataBean = resBean.getData();
                        if (resBean.getCode() == 200 && dataBean != null) {
                            // Only students whose isHandIn is false are kept, in server order. For
                            // example, 3 students with one handed in give 2. An empty or missing
                            // list still succeeds and delivers an empty result.
                            List<TranscriptsResBean.TranscriptsBean> result = new ArrayList<>();
                            List<TranscriptsResBean.TranscriptsBean> studentCompeleteStatis =
                                    dataBean.getStudentCompeleteStatis();
                            if (!Utils.isListEmpty(studentCompeleteStatis)) {
                                int size = studentCompeleteStatis.size();
                                for (int i = 0; i < size; i++) {
                                    TranscriptsResBean.TranscriptsBean bean = studentCompeleteStatis.get(i);
                                    if (!bean.isHandIn()) {
                                        result.add(bean);
                                    }
                                }
                            }
                            // Hiding the dialog and delivering the result share one posted block,
                            // so the listener runs after the dialog is gone.
                            Utils.sHandler.post(() -> {
                                CommonDialogHelper.getInstance().hideProgress();
                                if (listener != null) {
                                    listener.onNotParticipantSuccess(result);
                                }
                            });
                        } else {
                            failedCallBack(resBean.getCode(), "获取数据失败");
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String desCription) {
                        HLog.d(TAG, "答题卡未参与人数获取失败： code: " + errorCode + " msg: " + desCription);
                        Utils.sHandler.post(() -> {
                            CommonDialogHelper.getInstance().hideProgress();
                            if (listener != null) {
                                listener.onNotParticipantFailed(errorCode, desCription);
                            }
                        });
                    }
                });
    }

    /**
     * Both methods are invoked through Utils.sHandler. A failure carries the server code or the
     * transport error.
     */
    public interface OnGetStatisticsCallBack {
        void onGetStatisticsSuccess(StatisticsResBean.StatisticsDataBean dataBean);

        void onGetFailed(int code, String msg);
    }

    /**
     * Both callbacks run on Utils.sHandler after the progress dialog is hidden.
     */
    public interface OnGetNoParticipantsListener {
        /**
         * 获取成功，返回列表
         */
        void onNotParticipantSuccess(List<TranscriptsResBean.TranscriptsBean> result);

        void onNotParticipantFailed(int errorCode, String desCription);
    }
}
