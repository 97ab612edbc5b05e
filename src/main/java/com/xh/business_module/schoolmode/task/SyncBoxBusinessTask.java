/*
 * Switches the classroom box between its two sync directions and reports through
 * SchoolModeHandleListener. setBoxRead sends a GET with classroom, user, school, app and device
 * parameters, using a 30-second timeout. setBoxWrite sends a POST with only the classroom id in
 * the query and keeps the callback's default timeout. In both, a 200 reply calls onHandleSuccess.
 * Another reply code calls onHandleFailed with an empty httpMsg. A transport failure calls it with
 * the callback's getHttpMsg().
 */
package com.xh.business_module.schoolmode.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.AbstractTimeOutRequestCallBack;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.ws.service.IpGetUtil;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.util.XHDeviceUtil;

import frame.utils.PLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SyncBoxBusinessTask {
    /**
     * 校外切换校内
     */
    public static void setBoxRead(final SchoolModeHandleListener schoolModeHandleListener) {

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("classroomId", ClassRoomConfig.getInstance().getClassRoomId());
        // Appending "" turns each value into a String. A null value therefore becomes the text
        // "null"; for example, a missing local IP is sent as deviceIp=null.
        paramsMap.put("teacherId", ClassRoomConfig.getInstance().getUserId() + "");
        paramsMap.put("schoolId", ClassRoomConfig.getInstance().getSchoolId() + "");

        paramsMap.put("appId", CommonConstant.APP_SERVICE_ID + "");
        paramsMap.put("deviceIp", IpGetUtil.getInstance().getDefaultWsLocalIp() + "");
        paramsMap.put("deviceId", XHDeviceUtil.getUUID(Utils.getContext()) + "");
        // The same user id is sent twice, as teacherId and as userId. Here it is put without
        // conversion to a String, unlike the other fields.
        paramsMap.put("userId", ClassRoomConfig.getInstance().getUserId());

        HLog.d("SyncBoxBusinessTask", "setBoxRead: 开启校内:" + paramsMap.toString());
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.GET, "/api/v1/sync/boxRead", paramsMap, true, new AbstractTimeOutRequestCallBack<BaseResBean>() {

            @Override
            public void onRequestStart(XHRequestOkHttpProxy xhRequestOkHttpProxy) {
                super.onRequestStart(xhRequestOkHttpProxy);
                if (xhRequestOkHttpProxy != null)//超时时间设置成30秒
                    xhRequestOkHttpProxy.setTimeout(30 * 1000);
            }

            @Override
            public void successCallBack(BaseResBean bean) {
                PLog.d("SyncBoxBusinessTask", "successCallBack: 校外切换校内成功： " + bean.toString());

                int code = bean.getCode();
                if (code == 200) {
                    if (schoolModeHandleListener != null) {
                        schoolModeHandleListener.onHandleSuccess();
                    }
                } else {
                    if (schoolModeHandleListener != null) {
                        // For a non-200 reply the server's code and message are passed on, with ""
                        // as httpMsg because no transport error occurred.
                        schoolModeHandleListener.onHandleFailed(code, bean.getMsg(), "");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                PLog.d("SyncBoxBusinessTask", "failedCallBack: 校外切换校内失败： code： " + code + "  msg: " + msg);
                if (schoolModeHandleListener != null) {
                    // getHttpMsg() comes from the timeout-aware callback and is passed only for
                    // transport failures.
                    schoolModeHandleListener.onHandleFailed(code, msg, getHttpMsg());
                }
            }

        });
    }

    /**
     * 校内切换校外
     */
    public static void setBoxWrite(final SchoolModeHandleListener schoolModeHandleListener) {

        // The classroom id goes into the query string rather than a body or parameter map, which
        // is why the map argument is null. A plain BaseRequestCallBack is used, so no 30-second
        // timeout override applies here.
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.POST,
                String.format(Locale.getDefault(), "/api/v1/sync/boxWrite?classroomId=%s", ClassRoomConfig.getInstance().getClassRoomId()),
                null, true, new BaseRequestCallBack<BaseResBean>() {

                    @Override
                    public void successCallBack(BaseResBean bean) {
                        PLog.d("SyncBoxBussinessTask", "校内切换校外成功： " + bean.toString());

                        int code = bean.getCode();
                        if (code == 200) {
                            if (schoolModeHandleListener != null) {
                                schoolModeHandleListener.onHandleSuccess();
                            }

                        } else {
                            if (schoolModeHandleListener != null) {
                                schoolModeHandleListener.onHandleFailed(code, bean.getMsg(), "");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        PLog.d("SyncBoxBussinessTask", "校内切换校外失败： code： " + code + "  msg: " + msg);
                        if (schoolModeHandleListener != null) {
                            schoolModeHandleListener.onHandleFailed(code, msg, getHttpMsg());
                        }
                    }

                });

    }

    /**
     * httpMsg is "" when the server answered with a non-200 code. It holds the transport's message
     * when the request itself failed.
     */
    public interface SchoolModeHandleListener {

        void onHandleSuccess();

        void onHandleFailed(int code, String msg, String httpMsg);
    }
}
