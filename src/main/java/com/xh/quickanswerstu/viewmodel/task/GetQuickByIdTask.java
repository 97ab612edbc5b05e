/*
 * Fetches one quick answer by classroom, desktop ids and quick-answer id, and reduces the reply to
 * one callback carrying a success flag, a message and the parsed QuickAnswer. The success callback
 * parses the body as JSON. A code of 200 with a non-empty data array yields its first element,
 * parsed by QuickAnswerUtil. Every other outcome reports false with a null answer.
 */
package com.xh.quickanswerstu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswerstu.bean.QuickAnswer;
import com.xh.quickanswerstu.viewmodel.network.PlayerQuickAnswerNetWork;
import com.xh.quickanswerstu.viewmodel.utils.QuickAnswerUtil;

import frame.utils.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuickByIdTask {

    private static final String TAG = "GetQuickByIdTask";

    public static void getQuickAnswerById(String classroomId, String desktopIds, String quickAnswerId,
                                          OnGetQuickListener getQuickListener){
        PlayerQuickAnswerNetWork.getInstance().
                getQuickAnswerById(classroomId, desktopIds, quickAnswerId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("GetQuickTask", "successCallBack: s = " + s);

                try {
                    JSONObject object = new JSONObject(s);
                    int code = JSONUtil.getInt(object, "code");
                    // Any code other than 200 passes the body's msg field through to the listener
                    // unchanged.
                    if(code == 200){
                        JSONArray data = JSONUtil.getJSONArray(object, "data");
                        if(data != null && data.length() > 0){
                            // Only the first element is used; further entries in data are ignored.
                            QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(data.getJSONObject(0));

                            // The listener may be null; every branch checks it, so the request
                            // still runs and only the result is dropped.
                            if(getQuickListener != null){
                                getQuickListener.onResult(true,"获取成功",quickAnswer);
                            }

                        }else{
                            if(getQuickListener != null){
                                getQuickListener.onResult(false,"内容不存在",null);
                            }
                        }
                    }else{
                        String msg = JSONUtil.getString(object, "msg");
                        if(getQuickListener != null){
                            getQuickListener.onResult(false,msg,null);
                        }
                    }

                } catch (JSONException e) {
                    // Reached when the body is not a JSON object or the first data element is not
                    // an object; the listener then gets a fixed parse-error message.
                    e.printStackTrace();
                    if(getQuickListener != null){
                        getQuickListener.onResult(false,"解析异常",null);
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.e("GetQuickTask", "failedCallBack: code = " + i + " msg = " + s);

                // For transport or HTTP failures the request layer's message is passed on; the
                // numeric code i is only logged.
                if(getQuickListener != null){
                    getQuickListener.onResult(false,s,null);
                }
            }
        });
    }

    public interface OnGetQuickListener{
        void onResult(boolean result, String msg, QuickAnswer quickAnswer);
    }

}
