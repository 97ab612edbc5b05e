/*
 * Fetches the current quick answer for a classroom and a set of desktop ids through
 * PlayerQuickAnswerNetWork.getQuickAnswer, then turns the JSON reply into a single listener call.
 * Success requires a body code of 200 and a data array with at least one entry, whose first object
 * is parsed by QuickAnswerUtil.parseQuick. An empty data array, a different code, a parse error
 * and a network failure all report false with no answer, each with its own message source.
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

/**
 * 获取快答
 */
public class PlayerGetQuickTask {

    private static final String TAG = "PlayerGetQuickTask";

    public static void getQuickAnswer(String classroomId, String desktopIds, OnGetQuickListener getQuickListener){
        PlayerQuickAnswerNetWork.getInstance().getQuickAnswer(classroomId, desktopIds,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("GetQuickTask", "successCallBack: s = " + s);

                        try {
                            JSONObject object = new JSONObject(s);
                            int code = JSONUtil.getInt(object, "code");
                            // A non-200 code takes the server's msg field as the failure message
                            // instead of a fixed one.
                            if(code == 200){
                                JSONArray data = JSONUtil.getJSONArray(object, "data");
                                // A missing or empty data array means no quick answer is running
                                // for these desktops, reported as false with a fixed not-found
                                // message.
                                if(data != null && data.length() > 0){
                                    // If several entries come back, only the first is delivered.
                                    QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(data.getJSONObject(0));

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
                            // JSON errors from the body or from the first data element end here;
                            // the listener receives a fixed parse-error message and a null answer.
                            e.printStackTrace();
                            if(getQuickListener != null){
                                getQuickListener.onResult(false,"解析异常",null);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        HLog.e("GetQuickTask", "failedCallBack: code = " + i + " msg = " + s);

                        if(getQuickListener != null){
                            // The request layer's message is passed on; the failure code i is
                            // logged but not forwarded.
                            getQuickListener.onResult(false,s,null);
                        }
                    }
                });
    }

    /**
     * Each network callback calls this at most once, and quickAnswer is null whenever result is
     * false.
     */
    public interface OnGetQuickListener{
        void onResult(boolean result, String msg, QuickAnswer quickAnswer);
    }

}
