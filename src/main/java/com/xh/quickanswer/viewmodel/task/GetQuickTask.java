/*
 * Fetches one quick answer through QuickAnswerNetWork and turns the response into exactly one
 * onResult call, or none when the listener is null. A body whose "code" is 200 has its "data"
 * object parsed into a QuickAnswer, which is reported with success true. Any other code reports
 * the body's "msg". A JSONException reports a fixed parse-error message, and a transport failure
 * passes on the failure message.
 */
package com.xh.quickanswer.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.network.QuickAnswerNetWork;
import com.xh.quickanswer.viewmodel.utils.QuickAnswerUtil;

import frame.utils.JSONUtil;
import frame.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuickTask {
    /**
     * Callback for the fetch result. On failure answer is null, so callers must check success
     * before using it.
     */
    public interface OnGetQuickListener {
        void onResult(boolean success, String msg, QuickAnswer answer);
    }

    /**
     * 获取 快速问答内容
     */
    public static void getQuickAnswer(String classroomId, String desktopId, String quickAnswerId,
                                      final OnGetQuickListener getQuickListener) {
        QuickAnswerNetWork.getInstance().getQuickAnswer(classroomId, desktopId, quickAnswerId,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("GetQuickTask", "successCallBack: s = " + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // This is the "code" field inside the response body, not a transport
                            // status. Only the value 200 counts as success.
                            int code = JSONUtil.getInt(jsonObject, "code");
                            if (code == 200) {
                                JSONObject dataJson = JSONUtil.getJSONObject(jsonObject, "data");
                                PLog.d("GetQuickTask", "successCallBack: dataJson = " + dataJson);
                                QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(dataJson);
                                // Every fetched answer has its count reset to 0 before it reaches
                                // the listener.
                                quickAnswer.setCount(0);
                                if (getQuickListener != null) {
                                    getQuickListener.onResult(true, "获取成功", quickAnswer);
                                }
                            } else {
                                // The server's own message is passed through, for example when the
                                // body code is 404 with some "msg" text.
                                String msg = JSONUtil.getString(jsonObject, "msg");
                                if (getQuickListener != null) {
                                    getQuickListener.onResult(false, msg, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (getQuickListener != null) {
                                getQuickListener.onResult(false, "解析异常", null);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("GetQuickTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (getQuickListener != null) {
                            getQuickListener.onResult(false, msg, null);
                        }
                    }
                });
    }

}
