/*
 * Fetches mark information for one quick-write message with a GET. Unlike the student tasks, it
 * reads the classroom id and the desktop currently selected in the view pager from
 * ClassRoomConfig. The deskTopId argument fills the tasks segment and parentId the quickwriters
 * segment. A 200 response with data goes to onSuccess; every other outcome goes to onFailed with
 * the server's or transport's code and message.
 */
package com.xh.quickhandwrite.stu.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.quickhandwrite.stu.bean.QuickWriteMarkResBean;

import java.util.Locale;

/**
 * 获取快写标记信息
 */
public class QuickWriteGetMarkInfoTask {

    public interface Listener {
        void onSuccess(QuickWriteMarkResBean.Data data);
        void onFailed(int code, String msg);
    }

    public static void getMarkInfo(String deskTopId,String parentId,String msgId, Listener listener) {
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/quickwriters/%s/msg/mark", ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),deskTopId,parentId);
        // The message id travels in the query string instead of a parameter map, which is why the
        // request below is sent with null params.
        url += "?quickWriterMsgId="+msgId;
        HLog.d("QuickWriteGetMarkInfoTask","获取标记信息url "+url);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.GET, url, null, true, new BaseRequestCallBack<QuickWriteMarkResBean>() {
            @Override
            public void successCallBack(QuickWriteMarkResBean resBean) {
                HLog.d("QuickWriteGetMarkInfoTask","获取标记信息成功resBean:  "+resBean.toString());
                // A 200 code with null data counts as a failure and reaches onFailed with code
                // 200.
                if (resBean.getCode() == 200 && resBean.getData()!=null) {
                    if (listener != null) {
                        listener.onSuccess(resBean.getData());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                HLog.d("QuickWriteGetMarkInfoTask","获取标记信息失败 code "+errorCode+" "+msg);
                if (listener != null) {
                    listener.onFailed(errorCode, msg);
                }
            }
        });
    }
}
