/*
 * Sends a recommend operation on one quick-write message as a POST. The path uses the teacher's
 * user id, classroom and view-pager desktop from ClassRoomConfig plus parentId, and the message
 * id, index and operationType go in the query string. A shared progress dialog is shown for the
 * whole request. The listener hears success only for code 200, since no response data is needed.
 */
package com.xh.quickhandwrite.stu.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 发送快写推荐
 */
public class QuickWriteRecommendTask {

    public interface Listener {
        void onSuccess();
        void onFailed(int code, String msg);
    }

    public static void sendRecommend(String deskTopId,int index,String parentId,String msgId,int operationType, Listener listener) {
        String url = String.format(Locale.getDefault(), "/api/v4/teachers/%s/classrooms/%s/desktops/%s/quickwriters/%s/msg/recommend", ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),parentId);
        // All three values are joined into the query by string concatenation. For example, msgId
        // "m1", index 3 and operationType 1 give "?quickWriterMsgId=m1&index=3&operationType=1".
        url += "?quickWriterMsgId="+msgId+"&index="+index+"&operationType="+operationType;
        HLog.d("QuickWriteRecommendTask","发送推荐url "+url);
        // The dialog is shown before the request starts and hidden at the end of both callbacks,
        // after the listener has run. The listener's own work therefore happens while the dialog
        // is still visible.
        CommonDialogHelper.getInstance().showProgress(true);
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, null, true, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                HLog.d("QuickWriteRecommendTask","发送推荐: "+resBean.toString());
                if (resBean.getCode() == 200) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                HLog.d("QuickWriteRecommendTask","code: "+errorCode+" msg: "+msg);
                if (listener != null) {
                    listener.onFailed(errorCode, msg);
                }
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

}
