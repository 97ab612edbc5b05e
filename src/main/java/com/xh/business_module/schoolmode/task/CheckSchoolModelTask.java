/*
 * Asks the server whether a classroom may switch to a given server class, and reports the result
 * through a listener. The static method builds a GET query from the server type and id and sends
 * it through the school-mode request helper. A 200 reply code forwards the response data. Any
 * other server code becomes a generic error. A transport failure passes its code and message
 * through unchanged. The listener may be null, in which case each branch only logs.
 */
package com.xh.business_module.schoolmode.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CheckSchoolModeChildResponseBean;
import com.xh.responsebean.CheckSchoolModeResponseBean;

public class CheckSchoolModelTask {

    private static final String TAG = "CheckSchoolModelTask";

    /**
     * successInterClassRoom receives the response data only when the reply code is 200.
     * errorCallBack gets -1 for any other server code, or the transport's own code and message
     * when the request itself fails.
     */
    public interface ICheckoutSchoolModeClassRoomListener {

        void successInterClassRoom(CheckSchoolModeChildResponseBean data);

        void errorCallBack(int code, String msg);

    }

    /***
     *  检查教室模式，判断当前教室模式,是否能够切换
     *  @param serverType  服务器类型
     *  @param serverClassId  需要切换的具体服务器id
     *  @param checkoutSchoolModeClassRoomListener  接口监听成功失败的回调
     */
    public static void checkSchoolModeClassRoom(final String serverType, final int serverClassId, final ICheckoutSchoolModeClassRoomListener checkoutSchoolModeClassRoomListener) {

        // Values are joined into the query as given, so serverType "A" with id 7 gives
        // "...?serverType=A&serverClassId=7".
        String sendAddress = "/api/v1/server/list?serverType=" + serverType + "&serverClassId=" + serverClassId;
        HLog.d(TAG, "checkSchoolModeClassRoom: 上报服务器id接口:" + sendAddress + " serverType = " + serverType);
        HttpBusinessBaseReq.baseHttpBusinessRequestSchoolMode(serverType, HttpRequest.RequestMethod.GET, sendAddress, null, new BaseRequestCallBack<CheckSchoolModeResponseBean>() {
            @Override
            public void successCallBack(CheckSchoolModeResponseBean bean) {
                HLog.d(TAG, "successCallBack: bean = " + bean.getCode() + "  " + bean.getMsg());
                if (bean.getCode() == 200) {
                    if (checkoutSchoolModeClassRoomListener != null) {
                        checkoutSchoolModeClassRoomListener.successInterClassRoom(bean.getData());
                    }
                } else {
                    // The server's own code and message are dropped here, so the listener always
                    // sees -1 and a fixed text for a non-200 reply.
                    if (checkoutSchoolModeClassRoomListener != null) {
                        checkoutSchoolModeClassRoomListener.errorCallBack(-1, "未知错误");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "failedCallBack: code: " + code + " msg: " + msg);
                if (checkoutSchoolModeClassRoomListener != null) {
                    checkoutSchoolModeClassRoomListener.errorCallBack(code, msg);
                }
            }
        }, serverClassId);
    }
}
