/*
 * Fetches the survey for a desktop and user, parses the JSON reply into a SurveyBean and reports
 * one result per response to a listener. The listener is held in a static field, so each call to
 * selectSurvey replaces it, and a reply to an earlier call goes to the latest listener. clearAll
 * sets it to null so that pending replies are dropped.
 */
package com.xh.surveystu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.surveystu.viewmodel.network.SurveyStuNetWork;
import com.xh.surveystu.viewmodel.utils.ParseSurveyUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSurveyTask {

    private static OnSelectSurveyListener mSelectSurveyListener;

    public static void clearAll() {
        mSelectSurveyListener = null;
    }

    public static void selectSurvey(String deskTopId, long userId, final OnSelectSurveyListener listener) {
        mSelectSurveyListener = listener;
        SurveyStuNetWork.getInstance().selectSurvey(deskTopId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("SelectSurveyTask", "successCallBack: s = " + s);

                String msg;
                boolean success = false;
                SurveyBean surveyBean = null;

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    // Only code 200 with a data object counts as success. A 200 reply without data
                    // yields a local failure message, and any other code passes the server's msg
                    // through.
                    if (code == 200) {
                        JSONObject jData = JSONUtil.getJSONObject(jsonObject, "data");
                        if (jData != null) {
                            surveyBean = ParseSurveyUtil.parseSurvey(jData);
                            success = true;
                            msg = "获取数据成功";
                            if (mSelectSurveyListener != null) {
                                mSelectSurveyListener.onResult(success, msg, surveyBean);
                            }
                            // Returns early so the shared notification below does not report the
                            // same success a second time.
                            return;
                        } else {
                            msg = "获取数据失败";
                        }
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                    if (mSelectSurveyListener != null) {
                        mSelectSurveyListener.onResult(success, msg, surveyBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mSelectSurveyListener != null) {
                        mSelectSurveyListener.onResult(false, "解析异常", null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // A failed request forwards the helper's message unchanged, with a null bean.
                if (mSelectSurveyListener != null) {
                    mSelectSurveyListener.onResult(false, msg, null);
                }
            }

        });
    }

    public interface OnSelectSurveyListener{
        void onResult(boolean success, String msg, SurveyBean surveyBean);
    }

}
