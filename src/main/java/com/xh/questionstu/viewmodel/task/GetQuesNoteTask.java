/*
 * Asks the server to get or claim a question for a user and reduces the reply to a success flag
 * and a message. The listener sits in a static field that each call overwrites and clearAll sets
 * to null. A reply that arrives after clearAll is dropped, and one that arrives after a newer call
 * goes to the newer listener.
 */
package com.xh.questionstu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questionstu.viewmodel.network.QuesStuNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>描述: 获取问答内容
 */
public class GetQuesNoteTask {

    private static IGetQuesNoteListener mGetQuesNoteListener;

    public static void clearAll() {
        mGetQuesNoteListener = null;
    }

    /**
     * Code 200 counts as success. Any other code passes on the server's msg, and both unparsable
     * JSON and transport failure report false.
     */
    public static void getQuesNote(long userId, String quesId, String classroomId, boolean isMyQues, IGetQuesNoteListener listener) {
        mGetQuesNoteListener = listener;
        QuesStuNetWork.getInstance().getQuestion(userId, quesId, classroomId, isMyQues, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code != 200) {
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (mGetQuesNoteListener != null) {
                            mGetQuesNoteListener.onResult(false, msg);
                        }
                    } else {
                        if (mGetQuesNoteListener != null) {
                            // The user's own question succeeds with an empty message, while any
                            // other question gets a claim-success text.
                            mGetQuesNoteListener.onResult(true, isMyQues ? "" : "领贴成功");
                        }
                    }
                } catch (JSONException e) {
                    if (mGetQuesNoteListener != null) {
                        mGetQuesNoteListener.onResult(false, "解析异常");
                    }
                    HLog.e("GetQuesNoteTask", "successCallBack: e = " + e);
                }

            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                HLog.e("GetQuesNoteTask", "failedCallBack: msg = " + errorMsg + " code = " + code);
                if (mGetQuesNoteListener != null) {
                    mGetQuesNoteListener.onResult(false, errorMsg);
                }
            }
        });
    }

    public interface IGetQuesNoteListener {
        void onResult(boolean isSuccess, String msg);
    }
}
