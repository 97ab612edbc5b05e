/*
 * Reports classroom interaction events to a server as start and end pairs. It sends them only when
 * the app is the teacher client of the YunKeTang app during class. eventStartNet posts a start
 * request and keeps the returned body as the one shared eventId. eventEndNet posts that id to the
 * end URL and clears it. Because only one id is held, a second start overwrites the first once its
 * response arrives, and clear() drops the id without telling the server.
 */
package com.xh.business_module.interaction;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Lazily created singleton, so every caller shares the same pending eventId.
 */
public class InteractionEventManager {

    /**
     * Event type codes; getEventCode and getEventName map each one to a code and a name, and any
     * other value gives empty strings.
     */
    public static final int EVENT_QUESTIONNAIRE = 1;
    public static final int EVENT_QUICK_ANSWER = 2;
    public static final int EVENT_QUICK_SELECT = 3;
    public static final int EVENT_QUICK_WRITER = 4;
    public static final int EVENT_EXPLAIN = 5;
    public static final int EVENT_HAND_UP = 6;

    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile InteractionEventManager instance;
    private final String TAG = "InteractionEventManager";
    private static final String EVENT_ID = "eventId";
    /**
     * Id of the event that was started and not yet ended; an empty string means there is none.
     * Both network callbacks write it.
     */
    private String eventId = "";

    private InteractionEventManager() {

    }

    public static InteractionEventManager getInstance() {
        if (instance == null) {
            synchronized (InteractionEventManager.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new InteractionEventManager();
                }
            }
        }
        return instance;
    }

    private void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * All three checks must pass; otherwise start and end return before building any request.
     */
    private boolean isEnable() {
        return RoleJudgmentHelper.getInstance().isYunKeTangApp() && RoleJudgmentHelper.getInstance().isTeacherClient() && UpClassStateHelper.isUpClass();
    }

    /**
     * Only studentIds[0] is sent; any further ids are ignored, and passing none leaves out
     * studentId.
     */
    public void eventStartNet(int eventType, int... studentIds) {
        if (!isEnable()) {
            return;
        }
        HLog.d(TAG, "互动开始统计 eventId: " + eventId + " type: " + eventType);
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        String taskId = ClassRoomConfig.getInstance().getTaskId();
        int schoolId = ClassRoomConfig.getInstance().getSchoolId();


        String url = String.format(Locale.getDefault(), "/api/v1/classroomId/%s/event/start", ClassRoomConfig.getInstance().getClassRoomId());
        Map<String, Object> params = new HashMap<>();
        // The token is the current millis followed by teacherId as text; for example, millis 1000
        // and teacher 42 give "100042".
        params.put("token", String.valueOf(System.currentTimeMillis()) + teacherId);
        // An unknown eventType sends empty eventCode and eventName values.
        params.put("eventCode", getEventCode(eventType));
        params.put("eventName", getEventName(eventType));
        params.put("schoolId", schoolId);

        params.put("desktopId", desktopId);
        params.put("teacherId", teacherId);
        if (studentIds.length > 0) {
            params.put("studentId", studentIds[0]);
        }
        // taskId is left out when it is null or empty.
        if (!TextUtils.isEmpty(taskId)) {
            params.put("taskId", taskId);
        }
        HLog.d(TAG, "互动开始统计 url: " + url + "\n 参数： " + params);
        // The reply comes asynchronously, so an eventEndNet call made before it arrives finds no
        // id and sends nothing.
        HttpBusinessBaseReq.baseHttpMapRequestOutSchoolMode("WEB104001", HttpRequest.RequestMethod.POST, url, params, true, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "互动统计开始成功 response:  " + s);
                if (!TextUtils.isEmpty(s)) {
                    // The response body itself is used as the event id; an empty body counts as no
                    // event.
                    setEventId(s);
                } else {
                    setEventId("");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "互动统计开始失败 code: " + code + " msg: " + msg);
                // Clearing on failure stops a later end call from closing an event that the server
                // never started.
                setEventId("");
            }
        });
    }


    /**
     * eventType is only logged; the server is identified only by the stored eventId.
     */
    public void eventEndNet(int eventType) {
        if (!isEnable()) {
            return;
        }
        HLog.d(TAG, "互动结束统计 eventId: " + eventId + " type: " + eventType);
        // With no id there is nothing to end, so no request is made.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        String url = String.format(Locale.getDefault(), "/api/v1/classroomId/%s/event/end", ClassRoomConfig.getInstance().getClassRoomId());

        Map<String, Object> params = new HashMap<>();
        params.put("token", String.valueOf(System.currentTimeMillis()) + teacherId);
        params.put("eventId", eventId);
        HLog.d(TAG, "互动结束统计 url: " + url + " 参数： " + params);

        HttpBusinessBaseReq.baseHttpMapRequestOutSchoolMode("WEB104001", HttpRequest.RequestMethod.POST, url, params, true, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "互动统计结束成功 response:  " + s);
                // The id is cleared on both success and failure, so a failed end is never retried.
                setEventId("");
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "互动统计结束失败 code: " + code + " msg: " + msg);
                setEventId("");
            }
        });
    }

    /**
     * Forgets the current event locally without sending an end request.
     */
    public void clear() {
        setEventId("");
    }

    /**
     * Maps an event type to the code sent as eventCode.
     */
    private String getEventCode(int eventType) {
        String result = "";
        switch (eventType) {
            case EVENT_QUESTIONNAIRE:
                result = "questionnaire";
                break;
            case EVENT_QUICK_ANSWER:
                result = "quickAnswer";
                break;
            case EVENT_QUICK_SELECT:
                result = "quickSelect";
                break;
            case EVENT_QUICK_WRITER:
                result = "quickWriter";
                break;
            case EVENT_EXPLAIN:
                result = "explain";
                break;
            case EVENT_HAND_UP:
                result = "handUp";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps an event type to the display name sent as eventName.
     */
    private String getEventName(int eventType) {
        String result = "";
        switch (eventType) {
            case EVENT_QUESTIONNAIRE:
                result = "调查";
                break;
            case EVENT_QUICK_ANSWER:
                result = "快答";
                break;
            case EVENT_QUICK_SELECT:
                result = "快选";
                break;
            case EVENT_QUICK_WRITER:
                result = "快写";
                break;
            case EVENT_EXPLAIN:
                result = "讲解";
                break;
            case EVENT_HAND_UP:
                result = "举手";
                break;
            default:
                break;
        }
        return result;
    }
}
