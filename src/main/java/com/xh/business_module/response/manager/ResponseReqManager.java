/*
 * Issues the two HTTP calls behind the response-message feature through HttpBusinessBaseReq and
 * routes each result into a ResponseCallBack. That callback turns the server's business code into
 * success or failure. Transport failures go straight to onFails with the request's error code. A
 * body that arrives is passed to onSuccess only when its code is 200; any other body is passed to
 * onFails with its own code and message.
 */
package com.xh.business_module.response.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.response.MessageType;
import com.xh.business_module.response.http.req.ResponseMessageTemplateResBean;
import com.xh.business_module.response.http.req.SendResponseMessageReqBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

public class ResponseReqManager {
    private static ResponseReqManager instance;

    /**
     * Lazily creates the shared instance with a double-checked lock on the class; the class keeps
     * no per-call state.
     */
    public static ResponseReqManager getInstance() {
        if (instance == null) {
            synchronized (ResponseReqManager.class){
                if (instance == null) {
                    instance = new ResponseReqManager();
                }
            }
        }

        return instance;
    }


    public void sendResponseMessage(int teacherId, int stuId, MessageType messageType, String content,ResponseCallBack<BaseResBean> callBack){
        // The message type goes on the wire as the enum's ordinal, so reordering MessageType
        // constants changes what the server receives.
        SendResponseMessageReqBean reqBean = new SendResponseMessageReqBean(content, messageType.ordinal());
        // For example, teacher 12 and student 34 give "/api/v4/msg/teacher/12/student/34/send".
        String url = String.format("/api/v4/msg/teacher/%s/student/%s/send",teacherId,stuId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                callBack.onSuccessInner(baseResBean);
            }

            @Override
            public void failedCallBack(int errorCode, String message) {
                callBack.onFails(errorCode,message);
            }
        });
    }

    public void getResponseMessageTemplate(ResponseCallBack<ResponseMessageTemplateResBean> callBack){
        // Asks for both config keys at once, matching the responseMsg and classRecordMsg lists
        // that the manager chooses between.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/config_property/details?configKey=responseMsg,classRecordMsg", null, new BaseRequestCallBack<ResponseMessageTemplateResBean>() {
            @Override
            public void successCallBack(ResponseMessageTemplateResBean responseMessageTemplateResBean) {
                HLog.d("wwz","响应模板数据:"+"responseMessageTemplateResBean:  "+responseMessageTemplateResBean.toString());
                callBack.onSuccessInner(responseMessageTemplateResBean);
            }

            @Override
            public void failedCallBack(int errorCode, String message) {
                HLog.d("wwz", "获取响应模板失败getResponseMessageTemplate： code： " + errorCode + " msg: " + message);
                callBack.onFails(errorCode, message);
            }
        });
    }

    public static abstract class ResponseCallBack<T extends BaseResBean>{

        /**
         * Private yet reachable from the enclosing class's callbacks because it is nested, so
         * subclasses cannot override this success filter.
         */
        private void onSuccessInner(T t){
            if (t.getCode() == 200) {
                onSuccess(t);
            }else {
                onFails(t.getCode(),t.getMsg());
            }
        }


        public abstract void onSuccess(T t);

        public abstract void onFails(int code, String msg);
    }

}
