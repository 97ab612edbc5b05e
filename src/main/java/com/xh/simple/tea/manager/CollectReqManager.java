package com.xh.simple.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.stu.request.ConfirmCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;

/**
 * One shared instance sends favorite collect and cancel requests. Each callback reports to its
 * own request's observer.
 */
public class CollectReqManager {
    private static final String TAG = "CollectReqManager";
    private static CollectReqManager instance;

    private CollectReqManager() {
    }

    /**
     * Created lazily on the first call; every later call returns that same object.
     */
    public static CollectReqManager getInstance() {
        if (instance == null) {
            instance = new CollectReqManager();
        }
        return instance;
    }

    /**
     * 确认收藏
     *
     * @param requestBean
     * @param resultObserver
     */
    public void confirmCollect(ConfirmCollectStuAnswerReqBean requestBean, final ConfirmCollectResultObserver resultObserver) {
        final String url = "/api/v1/favorite/collect";
        HLog.d(TAG, "确认收藏 请求url:" + url + ",参数=" + requestBean.toString());
        // The callback uses the observer captured for this request, so each reply reaches its own
        // caller. A null observer simply drops the result.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                url,
                requestBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean resultBean) {
                        HLog.d(TAG, "successCallBack: 确认收藏" + resultBean.getCode());
                        // Only code 200 counts as success. Any other server code is passed on
                        // together with the server's message.
                        if (resultBean.getCode() == 200) {
                            if (resultObserver != null) {
                                resultObserver.successCallBack();
                            }
                        } else {
                            if (resultObserver != null) {
                                resultObserver.failedCallBack(resultBean.getCode(), resultBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        // Transport failures go through the shared error handler first. The
                        // observer then receives the raw code and message.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                        if (resultObserver != null) {
                            resultObserver.failedCallBack(code, message);
                        }
                    }
                });
    }

    /**
     * 取消收藏
     *
     * @param requestBean
     * @param resultObserver
     */
    public void cancelCollect(CancelCollectStuAnswerReqBean requestBean, final CancelCollectResultObserver resultObserver) {
        final String url = "/api/v1/favorite/cancel";
        HLog.d(TAG, "取消收藏 请求url:" + url + ",参数=" + requestBean.toString());
        // Same rule as confirm: each reply goes to the observer passed with its own request.
        // Cancel sends the request bean with DELETE, while confirm uses POST.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.DELETE,
                url,
                requestBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean resultBean) {
                        // Success again means exactly 200. This path does not log the server code
                        // before branching.
                        if (resultBean.getCode() == 200) {
                            if (resultObserver != null) {
                                resultObserver.successCallBack();
                            }
                        } else {
                            if (resultObserver != null) {
                                resultObserver.failedCallBack(resultBean.getCode(), resultBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String message) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, message, getHttpMsg(), null);
                        if (resultObserver != null) {
                            resultObserver.failedCallBack(code, message);
                        }
                    }
                });
    }

    /**
     * 确认收藏结果的接口
     **/
    public interface ConfirmCollectResultObserver {
        /**
         * 成功
         */
        void successCallBack();

        /**
         * 失败
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        void failedCallBack(int errCode, String errMsg);
    }

    /**
     * 取消收藏结果的接口
     **/
    public interface CancelCollectResultObserver {
        /**
         * 成功
         */
        void successCallBack();

        /**
         * 失败
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        void failedCallBack(int errCode, String errMsg);
    }
}
