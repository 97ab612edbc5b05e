/*
 * Sends a teacher's task-attribute settings to the server. Each public setter packs the classroom
 * id, desktop id and teacher user id together with its own fields into a map, then hands it to
 * setAttributeNet, which posts it to the task's URL. The response callback hides the shared
 * progress dialog in both outcomes, so a dialog shown before the call is closed either way. The
 * caller's CloudBeanCallBack hears onSuccess only for code 200, and onFails only when the request
 * itself fails.
 */
package com.xh.tea.manager;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.HashMap;

/**
 * 教师云豆请求通用类
 */
public class CloudBeanPublicReqManager {

    private static final String TAG = "CloudBeanPublicReqManager";

    /**
     * Created lazily by getInstance, which checks for null again inside the class lock so that
     * racing first calls build only one instance.
     */
    private static CloudBeanPublicReqManager instance;

    private CloudBeanPublicReqManager() {

    }

    public static CloudBeanPublicReqManager getInstance() {
        if (instance == null) {
            synchronized (CloudBeanPublicReqManager.class) {
                if (instance == null) {
                    instance = new CloudBeanPublicReqManager();
                }
            }
        }
        return instance;
    }


    /**
     * 设置 文档 作业属性
     */
    public void setDocumentHomeworkAttribute(boolean enabledShowAnswer, long timeLimitMinute, long expectedSendDate, long deadline, TaskDetail taskDetail, CloudBeanCallBack cloudBeanCallBack) {
        // Document homework nests its per-task settings under docHomeworkTaskVo, while the
        // classroom, desktop, teacher id and send date stay at the top level; the teacher id is
        // read from shared preferences at call time.
        HashMap<String, Object> map = new HashMap<>();
        map.put("classroomId", taskDetail.getClassroomId());
        map.put("desktopId", taskDetail.getDesktopId());
        map.put("userId", XHSPUtil.getInt("teacher_userId"));
        map.put("expectedSendDate", expectedSendDate);
        HashMap<String, Object> mapOneTask = new HashMap<>();
        mapOneTask.put("enabledShowAnswer", enabledShowAnswer);
        mapOneTask.put("deadline", deadline);
        mapOneTask.put("timeLimitMinute", timeLimitMinute);
        map.put("docHomeworkTaskVo", mapOneTask);
        setAttributeNet(cloudBeanCallBack, taskDetail.getTaskId(), map);
    }


    /**
     * 设置作业属性
     *
     * @param allowBroadcastResult 允许广播结果
     * @param answerOrHomeworkTime submitType = 0 空 ,  submitType =1 广播时长限制
     * @param expectedSendDate     期望发送时间
     */
    public void setAttribute(boolean allowBroadcastResult, long answerOrHomeworkTime, long expectedSendDate, TaskDetail taskDetail, CloudBeanCallBack cloudBeanCallBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("classroomId", taskDetail.getClassroomId());
        map.put("desktopId", taskDetail.getDesktopId());
        map.put("userId", XHSPUtil.getInt("teacher_userId"));

        // The boolean goes out as an integer: true is sent as 1 and false as 0.
        map.put("submitType", allowBroadcastResult ? 1 : 0);

        map.put("time", answerOrHomeworkTime);
        map.put("expectedSendDate", expectedSendDate);

        setAttributeNet(cloudBeanCallBack, taskDetail.getTaskId(), map);

    }


    /**
     * 设置作业属性
     */
    public void setAttribute(boolean allowBroadcastResult, TaskDetail taskDetail, CloudBeanCallBack cloudBeanCallBack) {
        // Same payload shape as setDocumentHomeworkAttribute, but deadline, time limit and
        // expected send date are all sent as 0, so only the show-answer flag carries a chosen
        // value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("classroomId", taskDetail.getClassroomId());
        map.put("desktopId", taskDetail.getDesktopId());
        map.put("userId", XHSPUtil.getInt("teacher_userId"));
        HashMap<String, Object> mapOneTask = new HashMap<>();
        mapOneTask.put("enabledShowAnswer", allowBroadcastResult);
        mapOneTask.put("deadline", 0);
        mapOneTask.put("timeLimitMinute", 0);
        map.put("docHomeworkTaskVo", mapOneTask);
        map.put("expectedSendDate", 0);
        setAttributeNet(cloudBeanCallBack, taskDetail.getTaskId(), map);

    }


    private void setAttributeNet(CloudBeanCallBack cloudBeanCallBack, String taskId, HashMap<String, Object> map) {
        // taskId is placed into the path unchanged; for taskId "abc" the request goes to
        // /api/v1/task/taskId/abc.
        String url = String.format("/api/v1/task/taskId/%s", taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, map, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "设置作业属性，返回:" + result.getCode() + " " + result.getDesc() + " " + result.getMsg());
                // A delivered response with any code other than 200 only shows the server message
                // as a toast; in that case the caller's callback gets neither onSuccess nor
                // onFails.
                if (result.getCode() == 200) {
                    if (cloudBeanCallBack != null)
                        cloudBeanCallBack.onSuccess();
                } else {
                    ToastUtils.showLong(result.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorType, String errorMessage) {
                CommonDialogHelper.getInstance().hideProgress();
                // Request failures both show a toast and forward the message to onFails, unlike
                // the non-200 branch above.
                ToastUtils.showLong(errorMessage);
                HLog.d(TAG, "设置作业属性失败，返回:" + errorType + " " + errorMessage);
                if (cloudBeanCallBack != null)
                    cloudBeanCallBack.onFails(errorMessage);
            }
        });

    }

    /**
     * Outcome callback for setAttributeNet. Callers may pass null, since both response paths check
     * for null before calling it.
     */
    public interface CloudBeanCallBack {
        public void onSuccess();

        public void onFails(String failMessage);
    }
}
