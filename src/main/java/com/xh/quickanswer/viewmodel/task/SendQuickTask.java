/*
 * Posts a user's quick-answer reply through QuickAnswerNetWork and reduces the response to a
 * success flag plus a message for one OnSendQuickListener. The response body must be JSON: a
 * "code" of 200 reports success with a fixed text, and any other code reports the body's "msg"
 * field. A JSONException reports a fixed parse-error text, and a transport failure forwards its
 * message. Nothing happens when the listener is null.
 */
package com.xh.quickanswer.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswer.viewmodel.network.QuickAnswerNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQuickTask {
    /**
     * Result callback. msg is either a fixed text or the server's or transport's message, so it
     * may be null.
     */
    public interface OnSendQuickListener {
        void onResult(boolean success, String msg);
    }

    /**
     * 发送 快速问答 回答
     */
    public static void sendQuickAnswer(String classroomId, String desktopId, String quickAnswerId, long userId,
                                       String userName, String msg, OnSendQuickListener sendQuickListener) {
        // The log line includes every argument, including the user name and answer text.
        HLog.d("SendQuickTask", "sendQuickAnswer: classroomId = " + classroomId
                + " desktopId = " + desktopId + " quickAnswerId = " + quickAnswerId
                + " userId = " + userId + " userName = " + userName + " msg = " + msg);
        QuickAnswerNetWork.getInstance().sendQuickAnswer(classroomId, desktopId, quickAnswerId, userId, userName,
                msg,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("SendQuickTask", "successCallBack: s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject, "code");
                            // The request succeeds only when the body's "code" equals 200. The
                            // body carries no data the caller needs, so nothing else is read from
                            // it.
                            if (code == 200) {
                                if (sendQuickListener != null) {
                                    sendQuickListener.onResult(true, "发送成功");
                                }
                            } else {
                                // The local msg here shadows the method's msg parameter, which was
                                // the answer text sent.
                                String msg = JSONUtil.getString(jsonObject, "msg");
                                if (sendQuickListener != null) {
                                    sendQuickListener.onResult(false, msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or that lacks a readable "code", ends
                            // up here and counts as a failed send.
                            e.printStackTrace();
                            if (sendQuickListener != null) {
                                sendQuickListener.onResult(false, "解析异常");
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("GetQuickTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (sendQuickListener != null) {
                            sendQuickListener.onResult(false, msg);
                        }
                    }
                });
    }
}
