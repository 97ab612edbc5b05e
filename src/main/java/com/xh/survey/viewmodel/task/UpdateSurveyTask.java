/*
 * Reports a student's chosen option for a questionnaire. On a code-200 response it writes the
 * confirmed option index back into the given SurveyBean before telling the listener. The listener
 * sits in a static field that each call overwrites and clearAll nulls, so only the most recent
 * listener, if any, hears a result. Every outcome passes an option index: the server's value when
 * a 200 response carries data, otherwise the index that was sent.
 */
package com.xh.survey.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.network.SurveyStuNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 更新课堂测试选项的任务类
 */
public class UpdateSurveyTask {

    private static OnUpdateListener mUpdateListener;

    /** 清除回调 */
    public static void clearAll() {
        mUpdateListener = null;
    }

    /**
     * 更新课堂测试选项
     * @param classroomId 服务器教室id
     * @param desktopId 服务器学生桌面id
     * @param index 选项索引
     * @param surveyBean 当前课堂测试bean
     * @param stuName 服务器学生姓名
     * @param userId 服务器用户id
     * @param listener 回调
     */
    public static void updateSurveyOption(String classroomId, String desktopId, final int index, final SurveyBean surveyBean, String stuName, long userId, OnUpdateListener listener) {
        // surveyBean must be non-null, since its id is read before the request is sent.
        mUpdateListener = listener;
        SurveyStuNetWork.getInstance()
                .updateSurveyOption(classroomId, desktopId, index, surveyBean.getSurveyId(), stuName, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("UpdateSurveyTask", "successCallBack: s = " + s);
                String msg;
                boolean result;
                // Set before the try so that the parse-failure branch can still report the index
                // that was sent.
                int optionIndex = index;
                try {
                    JSONObject obj = new JSONObject(s);
                    if (JSONUtil.getInt(obj, "code") == 200) {
                        result = true;
                        msg = "发送成功";
                        JSONObject data = JSONUtil.getJSONObject(obj, "data");
                        if (data != null) {
                            // The server's optionIndex replaces the sent one; for example, sending
                            // 2 and getting back 1 stores and reports 1.
                            optionIndex = JSONUtil.getInt(data, "optionIndex");
                        }
                        surveyBean.setOptionIndex(optionIndex);
                    } else {
                        // A non-200 response leaves the bean untouched and reports the sent index.
                        result = false;
                        msg = JSONUtil.getString(obj, "msg");
                    }

                    if (mUpdateListener != null) {
                        mUpdateListener.onResult(result, msg, optionIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mUpdateListener != null) {
                        mUpdateListener.onResult(false, "解析异常", optionIndex);
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.e("UpdateSurveyTask", "failedCallBack: code = " + i + " msg = " + s);
                if (mUpdateListener != null) {
                    mUpdateListener.onResult(false, s, index);
                }
            }
        });
    }

    /**
     * 更新选项的回调接口
     */
    public interface OnUpdateListener {
        void onResult(boolean result, String msg, int optionIndex);
    }
}
