/*
 * Submits a student's option choice for a survey and reports the outcome to a listener held in a
 * static field, which each call overwrites and clearAll sets to null. On a 200 reply, the option
 * index returned by the server is written back into the passed SurveyBean and reported. On a
 * failure reply the bean is left unchanged, and the requested index is reported.
 */
package com.xh.surveystu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.surveystu.viewmodel.network.SurveyStuNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSurveyTask {

    private static OnUpdateListener mUpdateListener;

    public interface OnUpdateListener{
        void onResult(boolean success, String msg, int index);
    }

    public static void clearAll() {
        mUpdateListener = null;
    }

    public static void updateSurveyOption(String classroomId, String deskTopId, final int index, SurveyBean surveyBean, String userName, long userId,
                                          OnUpdateListener listener) {
        mUpdateListener = listener;
        // surveyBean must be non-null, because its survey id is read before the request is sent.
        SurveyStuNetWork.getInstance().updateSurveyOption(classroomId, deskTopId, index, surveyBean.getSurveyId(), userName, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("UpdateSurveyTask", "successCallBack: s = " + s);

                boolean success;
                String msg;
                // Starts as the requested index so that failure paths, and a 200 reply without
                // data, report what the user picked. For example, choosing 2 and getting data with
                // optionIndex 3 reports 3 and stores 3 in the bean.
                int optionIndex = index;

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200) {
                        msg = "发送成功";
                        success = true;
                        JSONObject jData = JSONUtil.getJSONObject(jsonObject, "data");
                        if (jData != null) {
                            optionIndex = JSONUtil.getInt(jData, "optionIndex");
                        }
                        // Runs for every 200 reply, with or without data, so that afterwards the
                        // bean holds the accepted index.
                        surveyBean.setOptionIndex(optionIndex);
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                        success = false;
                    }
                    if (mUpdateListener != null) {
                        mUpdateListener.onResult(success, msg, optionIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mUpdateListener != null) {
                        mUpdateListener.onResult(false, "解析异常", optionIndex);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e("UpdateSurveyTask", "failedCallBack: code = " + code + " msg = " + msg);
                if (mUpdateListener != null) {
                    // Reports the requested index, since no server value is available.
                    mUpdateListener.onResult(false, msg, index);
                }
            }
        });
    }

}
