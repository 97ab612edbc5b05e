/*
 * Fetches the current questionnaire for a desk and user and parses it into a SurveyBean. Only a
 * code-200 response that has a data object counts as success. Every outcome goes to one listener
 * kept in a static field. Each call overwrites that field, so a response to an earlier call
 * reaches whichever listener was set last, and clearAll nulls it so that late responses are
 * ignored. Failures pass the server's msg, a fixed text or the transport error string, always with
 * a null bean.
 */
package com.xh.survey.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.network.SurveyStuNetWork;
import com.xh.survey.viewmodel.utils.ParseSurveyUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 拉取课堂测试的任务类
 */
public class GetSurveyTask {

    private static OnSelectSurveyListener mSelectSurveyListener;


    /** 清除回调 */
    public static void clearAll() {
        mSelectSurveyListener = null;
    }

    /**
     * 拉取课堂测试
     * @param desktopId 学生桌面id
     * @param userId 学生id
     * @param listener 回调
     */
    public static void selectSurvey(String desktopId, long userId, OnSelectSurveyListener listener) {
        mSelectSurveyListener = listener;
        SurveyStuNetWork.getInstance().selectSurvey(desktopId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("SelectSurveyTask", "successCallBack: s = " + s);
                String msg;
                try {
                    JSONObject obj = new JSONObject(s);
                    if (JSONUtil.getInt(obj, "code") == 200) {
                        JSONObject data = JSONUtil.getJSONObject(obj, "data");
                        // A 200 response without a data object is still reported as a failure.
                        if (data != null) {
                            SurveyBean survey = ParseSurveyUtil.parseSurvey(data);
                            if (mSelectSurveyListener != null) {
                                mSelectSurveyListener.onResult(true, "获取数据成功", survey);
                            }
                            // Returns early so the success report is not followed by the failure
                            // report below.
                            return;
                        } else {
                            msg = "获取数据失败";
                        }
                    } else {
                        msg = JSONUtil.getString(obj, "msg");
                    }

                    if (mSelectSurveyListener != null) {
                        mSelectSurveyListener.onResult(false, msg, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mSelectSurveyListener != null) {
                        mSelectSurveyListener.onResult(false, "解析异常", null);
                    }
                }

            }


            @Override
            public void failedCallBack(int i, String s) {
                if (mSelectSurveyListener != null) {
                    mSelectSurveyListener.onResult(false, s, null);
                }
            }
        });
    }


    /** 拉取结果回调接口 */
    public interface OnSelectSurveyListener {
        void onResult(boolean result, String msg, SurveyBean surveyBean);
    }
}
