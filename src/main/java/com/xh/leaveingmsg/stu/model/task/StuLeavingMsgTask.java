/*
 * Posts a student's message to a classroom-desktop endpoint and maps the reply onto a two-method
 * listener. The URL is built from IDs in StudentClassRoomConfig, and the body holds the content,
 * type, nickname and class name. A transport-level success still counts as failure unless the
 * parsed response has code 200 and non-null data; in that case the server's own code and msg are
 * forwarded.
 */
package com.xh.leaveingmsg.stu.model.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.leaveingmsg.bean.LeavingMsgBean;
import com.xh.leaveingmsg.stu.bean.SendLeavingMsgResBean;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 留言
 */
public class StuLeavingMsgTask {
    private final static String TAG = "StuLeavingMsgTask";


    /**
     * Exactly one of the two methods is called per request; the listener may be null, in which
     * case the result is dropped.
     */
    public interface OnSendLeavingMsgListener {

        void onSendSuccess(LeavingMsgBean leavingMsgBean);

        void onSendFailed(int code, String msg);
    }

    /**
     * 学生发送留言
     *
     * @param nickName       用户昵称
     * @param wordsGroupId   留言分组id
     * @param msgContent     留言内容
     * @param leavingMsgType 留言类型
     */

    public static void stuSendLeavingMsg(final String nickName, String wordsGroupId, final String msgContent, int leavingMsgType, final OnSendLeavingMsgListener leavingMsgListener) {

        // Path segments are the current student id, classroom id and desktop id from config; for
        // example, ids s1, c2 and d3 give
        // /api/v2/users/s1/classrooms/c2/desktops/d3/wordsGroup/msg.
        String url = String.format(Locale.getDefault(), "/api/v2/users/%s/classrooms/%s/desktops/%s/wordsGroup/msg",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        // Body keys are fixed field names; className is null when no student relation exists, so
        // the key is still present with a null value.
        Map<String, Object> body = new HashMap<>();
        body.put("msgContent", msgContent);
        body.put("msgType", leavingMsgType);
        body.put("nickname", nickName);
        body.put("className", StuRelationManager.getStuRelation() != null ? StuRelationManager.getStuRelation().getClassName() : null);
        HLog.d(TAG, "学生发送留言url： " + url + " msgContent： " + msgContent + " nickName： " + nickName + " type: " + leavingMsgType + "  wordsGroupId: " + wordsGroupId + " body: " + body.toString());
        // The response is parsed into SendLeavingMsgResBean before successCallBack runs.
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, body, true, new BaseRequestCallBack<SendLeavingMsgResBean>() {
            @Override
            public void successCallBack(SendLeavingMsgResBean sendLeavingMsgResBean) {
                HLog.d(TAG, "学生发送留言成功: " + sendLeavingMsgResBean.toString());
                // Both conditions must hold: code 200 with null data, or code 500 with data, goes
                // to onSendFailed with the response's code and msg.
                if (sendLeavingMsgResBean.getCode() == 200 && sendLeavingMsgResBean.getData() != null) {
                    if (leavingMsgListener != null) {
                        leavingMsgListener.onSendSuccess(sendLeavingMsgResBean.getData());
                    }
                } else {
                    if (leavingMsgListener != null) {
                        leavingMsgListener.onSendFailed(sendLeavingMsgResBean.getCode(), sendLeavingMsgResBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "学生发送留言失败：code: " + code + " msg: " + msg);
                if (leavingMsgListener != null) {
                    leavingMsgListener.onSendFailed(code, msg);
                }
            }
        });
    }

}
