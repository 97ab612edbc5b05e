/*
 * Asks the server for a question note, either the user's own or one being claimed, and reports
 * success or failure as a boolean with a message. The listener is kept in a static field, so each
 * call replaces it and the reply to any earlier pending request goes to the newest listener.
 * clearAll nulls that field, after which late replies are dropped.
 */
package com.xh.question.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQuesNoteTask {

    public interface IGetQuesNoteListener {
        void onResult(boolean succeed, String msg);
    }

    /**
     * Shared by all calls; it holds only the most recently passed listener.
     */
    private static IGetQuesNoteListener mGetQuesNoteListener;

    public static void clearAll() {
        mGetQuesNoteListener = null;
    }


    public static void getQuesNote(long userId, String classRoomId, String quesNoteId, boolean isGetMyQuesNote, IGetQuesNoteListener getQuesNoteListener) {
        mGetQuesNoteListener = getQuesNoteListener;
        QuesStuNetWork.getInstance().getQuestion(userId, classRoomId, quesNoteId, isGetMyQuesNote, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    // A code other than 200 reports failure with the server's msg.
                    if (code != 200) {
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (mGetQuesNoteListener != null) {
                            mGetQuesNoteListener.onResult(false, msg);
                        }
                        return;
                    }
                    if (mGetQuesNoteListener != null) {
                        // The message is empty when fetching the user's own note; otherwise it is
                        // a fixed claim-success text.
                        mGetQuesNoteListener.onResult(true, isGetMyQuesNote ? "" : "领贴成功");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON reports failure with a fixed parse-failure
                    // message.
                    if (mGetQuesNoteListener != null) {
                        mGetQuesNoteListener.onResult(false, "解析异常");
                    }
                    HLog.e("GetQuesNoteTask", "successCallBack: e = " + e);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures pass the request layer's message straight to the listener.
                HLog.e("GetQuesNoteTask", "failedCallBack: msg = " + msg + " code = " + code);
                if (mGetQuesNoteListener != null) {
                    mGetQuesNoteListener.onResult(false, msg);
                }
            }
        });
    }

}
