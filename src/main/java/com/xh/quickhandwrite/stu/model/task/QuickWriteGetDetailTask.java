/*
 * Fetches one quick-write message's detail for the student's current classroom and desktop with a
 * GET. The index and message id go as request parameters. Success is reported only when the body's
 * code is 200 and it carries data. Any other body, including code 200 with no data, reaches
 * onFailed with the server's code and message, and transport failures are passed through
 * unchanged.
 */
package com.xh.quickhandwrite.stu.model.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetail;
import com.xh.quickhandwrite.stu.bean.QuickWriteDetailResBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QuickWriteGetDetailTask {

    public interface Listener {
        void onSuccess(QuickWriteDetail data);

        void onFailed(int code, String msg);
    }

    private final static String TAG = "QuickWriteGetDetailTask";

    /**
     * The path is built from the config ids and the two arguments. For example, classroom "c1",
     * desktop "d1", task "t1" and quick-writer "q1" give
     * "/api/v1/classrooms/c1/desktops/d1/tasks/t1/quickwriters/q1/msgs/detail".
     */
    public static void getDetail(String taskId, String quickWriterId,int index,String quickWriterMsgId, Listener listener) {
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msgs/detail", StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId, quickWriterId);
        Map<String, Object> param = new HashMap<>();
        param.put("index",index);
        param.put("quickWriterMsgId",quickWriterMsgId);
        HLog.d(TAG,"请求快写详情url： "+url+" index: "+index+" quickWriterMsgId: "+quickWriterMsgId);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, param, true, new BaseRequestCallBack<QuickWriteDetailResBean>() {
            @Override
            public void successCallBack(QuickWriteDetailResBean resBean) {
                HLog.d(TAG,"快写数据resBean: "+resBean.toString());
                // A 200 response with null data still counts as a failure, so the listener then
                // gets onFailed(200, msg).
                if (resBean.getCode() == 200 && resBean.getData()!=null) {
                    if (listener != null) {
                        QuickWriteDetail data = resBean.getData();
                        listener.onSuccess(data);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                HLog.d(TAG,"快写失败 code: "+errorCode+" msg: "+msg);
                if (listener != null) {
                    listener.onFailed(errorCode, msg);
                }
            }
        });
    }
}
