/*
 * Fetches the transcript list for one answer card with a GET request and reports the result to a
 * callback. A reply counts as success only when its code is 200 and its data is present. Any other
 * reply is sent into failedCallBack with a fixed message, which logs it and notifies the caller.
 * Both callbacks run directly on the request callback's thread.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import com.xh.answersheet.common.config.AnswerCardRequestConfig;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.TranscriptsResBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

public class TranscriptsTask {
    private static final String TAG = "TranscriptsTask";

    public interface OnGetTranscriptsCallBack {
        void onGetFailed(int errorCode, String message);

        void onGetTranscriptsSuccess(TranscriptsResBean.TranscriptsDataBean data);
    }

    /**
     * A null callBack is allowed: the request still runs and the failure is still logged, but
     * nobody is notified.
     */
    public static void getTranscriptList(String answerCardId, OnGetTranscriptsCallBack callBack) {
        String url = AnswerCardRequestConfig.getTranscriptListUrl(answerCardId);
        HLog.d(TAG, "获取成绩单url: " + url);

        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, null, true, new BaseRequestCallBack<TranscriptsResBean>() {
            @Override
            public void successCallBack(TranscriptsResBean response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    TranscriptsResBean.TranscriptsDataBean data = response.getData();
                    if (callBack != null) {
                        callBack.onGetTranscriptsSuccess(data);
                    }
                } else {
                    // The server's own message is replaced by fixed text here, while the server's
                    // code is passed on unchanged.
                    failedCallBack(response.getCode(), "获取数据失败");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "答题卡统计获取失败： code: " + code + " msg: " + msg);
                if (callBack != null) {
                    callBack.onGetFailed(code, msg);
                }
            }
        });
    }
}
