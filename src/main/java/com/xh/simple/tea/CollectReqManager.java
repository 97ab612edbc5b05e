/*
 * Sends "add to favorites" and "remove from favorites" requests through HttpBusinessBaseReq and
 * reports each outcome to the observer passed with that call. A delivered response counts as
 * success only when its code is 200. Any other code in a delivered response is passed to the
 * observer's failedCallBack, along with the server's msg. A transport-level failure is first given
 * to HttpCallBackHandleHelper and then passed to the same failedCallBack.
 */
package com.xh.simple.tea;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.stu.request.ConfirmCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;

/**
 * 收藏
 */
public class CollectReqManager {

    private static final String TAG = "CollectReqManager";

    private CollectReqManager() {
    }

    private static CollectReqManager instance;

    /**
     * Creates the single instance on the first call and returns it afterwards. The manager keeps
     * no per-request state, so every caller shares it.
     */
    public static CollectReqManager getInstance() {
        if (instance == null) {
            instance = new CollectReqManager();
        }
        return instance;
    }

    /**
     * 确认收藏
     */
    public void confirmCollect(ConfirmCollectStuAnswerReqBean reqBean, ConfirmCollectResultObserver collectResultObserver) {
        // reqBean.toString() runs before the request is built, so a null bean throws here and
        // nothing is sent.
        HLog.d(TAG, "确认收藏 请求url:/api/v1/favorite/collect,参数=" + reqBean.toString());
        // Each reply goes to the observer passed with its own request.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/favorite/collect", reqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                HLog.d(TAG, "successCallBack: 确认收藏" + commonResBean.getCode());
                // A response that arrives can still be a refusal. Only code 200 reaches
                // successCallBack; for example, a code of 500 is forwarded with the server's msg.
                if (commonResBean.getCode() == 200) {
                    // A null observer is allowed; the result is then simply dropped.
                    if (collectResultObserver != null) {
                        collectResultObserver.successCallBack();
                    }
                } else {
                    if (collectResultObserver != null) {
                        collectResultObserver.failedCallBack(commonResBean.getCode(), commonResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                // The shared error handling runs first, then the observer gets the same code and
                // message.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                if (collectResultObserver != null) {
                    collectResultObserver.failedCallBack(code, message);
                }
            }
        });
    }

    /**
     * Results of confirmCollect: successCallBack for code 200, and failedCallBack for both
     * server-side codes and transport failures, so the caller sees the two kinds of failure
     * through one method.
     */
    public interface ConfirmCollectResultObserver {

        void successCallBack();

        void failedCallBack(int code, String msg);
    }


    /**
     * 取消收藏
     */
    public void cancelCollect(CancelCollectStuAnswerReqBean reqBean, CancelCollectResultObserver collectResultObserver) {
        HLog.d(TAG, "取消收藏 请求url:/api/v1/favorite/cancel,参数=" + reqBean.toString());
        // As in confirmCollect, each result goes to the observer passed with its own request.
        // Cancel goes out as DELETE with the request bean, where confirm uses POST.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, "/api/v1/favorite/cancel", reqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                // Same rule as in confirmCollect: only code 200 counts as success. This path
                // writes no log line for the result.
                if (commonResBean.getCode() == 200) {
                    if (collectResultObserver != null) {
                        collectResultObserver.successCallBack();
                    }
                } else {
                    if (collectResultObserver != null) {
                        collectResultObserver.failedCallBack(commonResBean.getCode(), commonResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                if (collectResultObserver != null) {
                    collectResultObserver.failedCallBack(code, message);
                }
            }
        });
    }

    /**
     * Same contract as ConfirmCollectResultObserver, for the outcome of cancelCollect.
     */
    public interface CancelCollectResultObserver {

        void successCallBack();

        void failedCallBack(int code, String msg);
    }


}
