/*
 * Reports to the server which server class a classroom is bound to, using a PUT whose query
 * carries the current classroom id, the server class id and the server type. The request uses a
 * 30-second timeout, set when the request starts. A 200 reply calls reportSuccess. Any other reply
 * code, or a transport failure, passes the code and message unchanged to reportErrorCallBack. A
 * null listener is tolerated.
 */
package com.xh.business_module.schoolmode.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.AbstractTimeOutRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import frame.utils.PLog;

public class ReportBoxServerTask {

    public interface IReportServerClassIdListener {

        void reportSuccess();

        void reportErrorCallBack(int code,String msg);
    }

    /***
     *  上报教室服务器的id
     * @param serverType  服务器类型
     * @param serverClassId  教室服务器id
     * @param reportServerClassIdListener  接口监听成功失败的回调
     */
    public static void reportBoxServerClassId(int serverType, String serverClassId, final  IReportServerClassIdListener reportServerClassIdListener){

        // The classroom id is read from the ClassRoomConfig singleton at call time, not passed in.
        // All three values are concatenated into the query as given.
        String sendAddress = "/api/v1/classroom/serverclassid?classroomId="+ ClassRoomConfig.getInstance().getClassRoomId()+"&serverClassId="+serverClassId+"&serverType="+serverType;
        HLog.d("ReportBoxServerTask", "reportBoxServerClassId: 上报服务器id接口:" + sendAddress);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, sendAddress, null,new AbstractTimeOutRequestCallBack<BaseResBean>(){
            @Override
            public void onRequestStart(XHRequestOkHttpProxy xhRequestOkHttpProxy) {
                super.onRequestStart(xhRequestOkHttpProxy);
                // super runs first so that the base callback's own start handling is kept. The
                // 30-second timeout is applied only when a proxy object is supplied.
                if(xhRequestOkHttpProxy != null)
                    xhRequestOkHttpProxy.setTimeout(30 * 1000);
            }

            @Override
            public void  successCallBack(BaseResBean bean){
                PLog.d("ReportBoxServerTask", "successCallBack: code = "+bean.getCode()+" msg = "+bean.getMsg());
                if (bean.getCode() == 200){
                    if (reportServerClassIdListener != null){
                        reportServerClassIdListener.reportSuccess();
                    }
                }else {
                    // Unlike the server-check task, the server's own code and message reach the
                    // listener here.
                    if (reportServerClassIdListener != null){
                        reportServerClassIdListener.reportErrorCallBack(bean.getCode(),bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code,String msg){
                if (reportServerClassIdListener != null){
                    reportServerClassIdListener.reportErrorCallBack(code,msg);
                }
            }
        });

    }
}
