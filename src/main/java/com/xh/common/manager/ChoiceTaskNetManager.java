/*
 * Sends the choice task's requests through HttpBusinessBaseReq and turns each outcome into a call
 * on a listener. The teacher and student detail calls differ only in the URL that SynSubjectHelper
 * builds, and both go through getTaskDetail, which parses the raw body itself. setCorrectAnswer
 * posts the teacher's answer and reports success only on code 200. Every failure goes to the
 * listener's failed method with a code, a message and getHttpMsg(): an HTTP-layer failure, a
 * non-200 code, or a body that cannot be parsed. The single instance keeps no state between calls.
 */
package com.xh.common.manager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.choice.bean.newresponsebean.ChoiceNewTaskDetailBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaSetAnswerReqBean;

/**
 * Requests of the multiple-choice task: its detail and the teacher's correct answer (the same
 * endpoints as CompletionTaskNetManager's, for choice tasks).
 */
public class ChoiceTaskNetManager {
    private static final String TAG = "ChoiceTaskNetManager";
    private static final ChoiceTaskNetManager INSTANCE = new ChoiceTaskNetManager();

    /**
     * Both detail requests report through these callbacks, the student request included, despite
     * the Tea in the method names.
     */
    public interface TaskDetailListener {
        void onGetTeaTaskSuccess(ChoiceNewTaskDetailBean choiceTaskDetailBean);

        void onGetTeaTaskFailed(int code, String msg, String httpMsg);
    }

    public interface TeaSetCorrectAnswerListener {
        void onTeaSetAnswerSuccess();

        void onTeaSetAnswerFailed(int code, String msg, String httpMsg);
    }

    public static ChoiceTaskNetManager getInstance() {
        return INSTANCE;
    }

    public void getTeaChoiceTaskDetail(BaseTaskDetailReqBean reqBean, TaskDetailListener listener) {
        String url = SynSubjectHelper.getTeaSubjectUrl(reqBean);
        HLog.d(TAG, "获取选择题详情 请求url:" + url);
        getTaskDetail(url, listener);
    }

    public void getStuChoiceTaskDetail(BaseTaskDetailReqBean reqBean, TaskDetailListener listener) {
        String url = SynSubjectHelper.getStuSubjectUrl(reqBean);
        HLog.d(TAG, "学生获取选择题详情 请求url:" + url);
        getTaskDetail(url, listener);
    }

    public void setCorrectAnswer(ChoiceTeaSetAnswerReqBean reqBean, TeaSetCorrectAnswerListener listener) {
        String url = "/api/v1/choice/setAnswer";
        HLog.d(TAG, "老师设置选择题答案 请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                // A null body or any code other than 200 is a failure, and a null body is reported
                // with code 0 and an empty message.
                if (resBean != null && resBean.getCode() == 200) {
                    listener.onTeaSetAnswerSuccess();
                } else {
                    listener.onTeaSetAnswerFailed(resBean == null ? 0 : resBean.getCode(), resBean == null ? "" : resBean.getMsg(), getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onTeaSetAnswerFailed(code, msg, getHttpMsg());
            }
        });
    }

    /**
     * Takes the body as a raw string and reads code, msg and data by hand, so a missing or
     * JSON-null field falls back to 0, an empty message or null instead of failing the whole
     * parse.
     */
    private void getTaskDetail(String url, TaskDetailListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String body) {
                int code = 0;
                String msg = "";
                ChoiceNewTaskDetailBean data = null;
                try {
                    // A body that is not a JSON object throws here and lands in the catch, so code
                    // stays 0.
                    JsonObject object = JsonParser.parseString(body).getAsJsonObject();
                    code = object.has("code") ? object.get("code").getAsInt() : 0;
                    msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : "";
                    JsonElement dataElement = object.get("data");
                    if (dataElement != null && !dataElement.isJsonNull()) {
                        data = GsonUtil.getGson().fromJson(dataElement, ChoiceNewTaskDetailBean.class);
                    }
                } catch (RuntimeException e) {
                    msg = "数据解析失败";
                }
                // Success needs both code 200 and a non-null data, so a 200 reply without data is
                // reported as a failure with code 200.
                if (code == 200 && data != null) {
                    listener.onGetTeaTaskSuccess(data);
                } else {
                    listener.onGetTeaTaskFailed(code, msg, getHttpMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onGetTeaTaskFailed(code, msg, getHttpMsg());
            }
        });
    }
}
