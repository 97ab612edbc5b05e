/*
 * Wraps three answer-card HTTP calls (fetch state, fetch detail, delete) as static helpers that
 * report results through small listener interfaces. Each call builds its URL from
 * AnswerCardRequestConfig and sends it through HttpBusinessBaseReq with an anonymous
 * BaseRequestCallBack. Every success callback checks for code 200. Any other code is routed into
 * that callback's own failedCallBack, so logging and the listener's failure method are handled in
 * one place. The delete call also shows a progress dialog before sending and hides it on either
 * outcome.
 */
package com.xh.answersheet.teacher.viewmodel.task;

import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.AnswerCardStateResBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.answer.AnswerCardResBean;
import com.xh.xhcore.common.http.strategy.LogUtils;

/**
 * 获取答题卡相关接口
 */
public class GetAnswerCardTask {

    /**
     * Tag for the state and delete logs; the detail request logs under literal tags instead.
     */
    private final static String TAG = "StatisticsTask";

    /**
     * 获取答题卡状态
     *
     * @param callBack
     */
    public static void getAnswerCardState(OnGetAnswerCardStateListener callBack) {
        String statUrl = AnswerCardRequestConfig.getAnswerCardStateUrl();
        // Picks the separator from the URL itself: ".../state?a=1" becomes
        // ".../state?a=1&version=1020", while ".../state" becomes ".../state?version=1020".
        String prefix = statUrl.contains("?") ? "&" : "?";
        statUrl += (prefix + "version=1020");
        HLog.d(TAG, "获取任务答题卡状态: " + statUrl);

        // 请求体数据(json串)
        String jsonRequestBean = "";
        // The GET sends an empty JSON body; parameters travel only in the URL.
        HttpBusinessBaseReq.baseHttpMapRequest(jsonRequestBean, HttpRequest.RequestMethod.GET, statUrl,
                null, true, new BaseRequestCallBack<AnswerCardStateResBean>() {
                    @Override
                    public void successCallBack(AnswerCardStateResBean resBean) {
                        HLog.d(TAG, "获取任务答题卡状态:" + "successCallBack ");
                        // Success needs both code 200 and non-null data. A 200 reply with null
                        // data is reported as a failure with code 200 and the fixed message.
                        if (resBean.getCode() == 200 && resBean.getData() != null) {
                            // A null listener is allowed; the result is then only logged and
                            // dropped.
                            if (callBack != null) {
                                callBack.onGetStatSuccess(resBean.getData());
                            }
                        } else {
                            failedCallBack(resBean.getCode(), "获取数据失败");
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        HLog.d(TAG, "获取任务答题卡状态:" + "failedCallBack ");
                        HLog.d(TAG, "答题卡状态：" + " code: " + errorCode + " msg: " + errorMsg);
                        if (callBack != null) {
                            callBack.onGetFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取答题卡
     *
     * @param sheetId      任务id
     * @param iAnswerModel 答题卡回调
     */
    public static void getAnswerCard(String sheetId, IAnswerModel iAnswerModel) {
        // The sheetId is placed into the detail URL by the config helper.
        String url = AnswerCardRequestConfig.getAnswerCardDetailUrl(sheetId);
        HLog.e("TAG", "答题卡详情url:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, null, new BaseRequestCallBack<AnswerCardResBean>() {
                    @Override
                    public void successCallBack(AnswerCardResBean answerCardResBean) {
                        // Only the code is checked here, not the data, so the listener receives
                        // whatever getData returns on a 200 reply.
                        if (answerCardResBean.getCode() == 200) {
                            HLog.e("cb", "答题卡详情数据:" + answerCardResBean.getData());
                            AnswerCardResBean.Card card = answerCardResBean.getData();
                            iAnswerModel.getAnswerCardSuccess(card);
                        } else {
                            // A non-200 reply forwards the server's own code and message to the
                            // failure path.
                            failedCallBack(answerCardResBean.getCode(), answerCardResBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        LogUtils.e("cb", errorMsg);
                        // Unlike the other two calls, iAnswerModel is not null-checked, so callers
                        // must pass a non-null model.
                        iAnswerModel.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 删除答题卡
     *
     * @param callBack
     */
    public static void deleteAnswerCard(OnDeleteCallBack callBack) {
        // The progress dialog is shown before the request. Both callbacks hide it, so a non-200
        // reply hides it once in successCallBack and again in failedCallBack.
        CommonDialogHelper.getInstance().showProgress(false);
        String url = AnswerCardRequestConfig.getDeleteAnswerCardUrl();
        HLog.d(TAG, "删除答题卡: " + url);

        // 请求体数据(json串)
        String jsonRequestBean = "";
        HttpBusinessBaseReq.baseHttpMapRequest(jsonRequestBean, HttpRequest.RequestMethod.DELETE, url,
                null, true, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        if (resBean.getCode() == 200) {
                            HLog.d(TAG, "删除答题卡成功");
                            if (callBack != null) {
                                // The id reported is the static AnswerCardRequestConfig.taskId
                                // read when the response arrives, not a value passed into this
                                // method.
                                callBack.onDeleteSuccess(AnswerCardRequestConfig.taskId);
                            }
                        } else {
                            failedCallBack(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMsg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "删除答题卡失败： code: " + errorCode + " msg: " + errorMsg);
                        if (callBack != null) {
                            callBack.onDeleteFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Both methods are abstract, so every implementer must handle success and failure of the state
     * request.
     */
    public interface OnGetAnswerCardStateListener {
        /**
         * 获取答题卡统计数据回调
         *
         * @param stateDataBean
         */
        void onGetStatSuccess(AnswerCardStateResBean.AnswerCardStateDataBean stateDataBean);

        void onGetFailed(int code, String msg);
    }


    /**
     * Both methods default to no-ops, so an implementer can override only the outcome it cares
     * about.
     */
    public interface IAnswerModel {

        default void getAnswerCardSuccess(AnswerCardResBean.Card card) {

        }

        default void onFailed(int code, String msg) {

        }
    }


    public interface OnDeleteCallBack {

        void onDeleteSuccess(String taskID);

        void onDeleteFailed(int errorCode, String msg);

    }


}
