/*
 * Sends a student's quick answer through PlayerQuickAnswerNetWork and reports the outcome to the
 * listener as a success flag, a message and a code. A body code of 200 means success. Other body
 * codes are passed through with the server's msg, a body that cannot be parsed reports -1, and a
 * network failure reports the request layer's code and message. After a network failure with code
 * 442, it also submits a rate through QuickToolsStuStatusHelper when isFormalToOne or isAutoClass
 * holds.
 */
package com.xh.quickanswerstu.viewmodel.task;

import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswerstu.viewmodel.network.PlayerQuickAnswerNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSendQuickTask {

    public static void sendQuickAnswer(String classRoomId,
                                       String desktopId,
                                       String quickAnswerId,
                                       long userId,
                                       String quickAnswerNote,
                                       String userName,
                                       String msg,
                                       OnSendQuickListener sendQuickListener){

        HLog.d("SendQuickTask", "sendQuickAnswer: classroomId = " + classRoomId +
                " desktopId = " + desktopId +
                " quickAnswerId = " + quickAnswerId
        + " userId = " + userId + " userName = " + userName
        + " msg = " + msg);

        // The note is passed through as given; the network layer turns null into an empty string
        // before sending.
        PlayerQuickAnswerNetWork.getInstance().
                sendQuickAnswer(classRoomId, desktopId, quickAnswerId, userId,
                        quickAnswerNote, userName, msg,
                        new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("SendQuickTask", "successCallBack: s = " + s);

                try {
                    JSONObject object = new JSONObject(s);
                    int code = JSONUtil.getInt(object, "code");
                    if(code == 200) {
                        if (sendQuickListener != null) {
                            // On success the listener receives 200, the body's own code.
                            sendQuickListener.onResult(true, "发送成功", code);
                        }
                    }else{
                        String msg = JSONUtil.getString(object, "msg");
                        if (sendQuickListener != null) {
                            // The body's non-200 code is forwarded, so the listener can tell a
                            // server-side rejection from a transport failure by the code it gets.
                            sendQuickListener.onResult(false, msg, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (sendQuickListener != null) {
                        // -1 is used here for a body that is not valid JSON.
                        sendQuickListener.onResult(false, "解析异常", -1);
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.d("GetQuickTask", "failedCallBack: code = " + i + " msg = " + s);

                if (sendQuickListener != null) {
                    // The listener is notified first; the extra rate submission may follow.
                    sendQuickListener.onResult(false, s, i);

                    // On error code 442 in these class modes, submit a default rate
                    if(i == 442){
                        StudentClassRoomConfig classRoomConfig=StudentClassRoomConfig.getInstance();
                        // The classroom config is read when the failure arrives, so the mode at
                        // that moment decides, not the mode at send time.
                        if(classRoomConfig.isFormalToOne()||classRoomConfig.isAutoClass()) {
                            QuickToolsStuStatusHelper.getInstance().doSubmitRate(0, 1, 1);
                        }
                    }
                }
            }
        });
    }

    public interface OnSendQuickListener{
        void onResult(boolean result, String msg, int code);
    }

}
