/*
 * Fetches the aside list for one classroom with a GET request and reports the result through a
 * listener the caller supplies. The request path is built from the classroom id and passed to the
 * shared business request helper. The typed callback then splits the reply. A body with code 200
 * and non-null data goes to getAsideSuccess and is also broadcast as JSON under
 * "action_aside_msg". Any other body, or a transport failure, goes to getAsideFailed. The listener
 * may be null, in which case only logging and the broadcast happen.
 */
package com.xh.narrator;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.narrator.bean.ClassroomAsideDetailBean;
import com.xh.narrator.bean.ClassroomAsideDetailResBean;
import com.xh.networkclient.HttpRequest;

import java.util.List;
import java.util.Locale;

public class StuClassroomAsideNetTask {
    private final static String TAG = "StuClassroomAsideNetTask";

    public interface OnGetStuAsideDetailListener {
        void getAsideSuccess(List<ClassroomAsideDetailBean> troopTextotoAsideListBean);

        void getAsideFailed(int code, String message);
    }

    public static void getStuAsideDetail(String classRoomId, OnGetStuAsideDetailListener listener) {
        // classRoomId is inserted unchanged; a null id becomes the text "null" in the path,
        // because String.format renders null that way.
        final String url = String.format(Locale.getDefault(), "/api/v1/aiClassroom/classrooms/%s/aside/list", classRoomId);
        HLog.d(TAG, "获取课堂旁白详情 url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new AbstractRequestCallBack<ClassroomAsideDetailResBean>() {
            @Override
            public void onSuccess(ClassroomAsideDetailResBean resBean) {
                HLog.d(TAG, "获取课堂旁白详情 resBean:  " + resBean.toString());
                // Both conditions are needed: a 200 reply with null data is reported as a failure
                // that carries code 200 and the body's msg.
                if (resBean.getCode() == 200 && resBean.getData() != null) {
                    if (listener != null) {
                        listener.getAsideSuccess(resBean.getData());
                    }
                    // The broadcast is sent after the listener runs and is sent whether or not a
                    // listener was passed.
                    ContextMessage.sendMsg("action_aside_msg", GsonUtil.toJsonStr(resBean));
                } else {
                    HLog.d(TAG, "获取课堂旁白详情 异常，code：" + resBean.getCode() + ",msg:" + resBean.getMsg());
                    if (listener != null) {
                        listener.getAsideFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                HLog.d(TAG, "获取课堂旁白详情 失败，code：" + code + ",msg:" + msg);
                if (listener != null) {
                    // Transport failures reach the same method as bad body codes, so a listener
                    // can only tell them apart by the code and msg values.
                    listener.getAsideFailed(code, msg);
                }
            }
        });
    }
}
