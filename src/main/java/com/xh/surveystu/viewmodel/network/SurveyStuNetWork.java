/*
 * Singleton that sends the two survey HTTP calls through the shared business request helper: one
 * fetches a survey's details and the other reports a student's chosen option. On the first
 * getInstance call, DnsManager is asked for a survey host. If one is found, it becomes the URL
 * prefix and the service id is cleared; otherwise requests go out under the app service id with
 * bare paths. Both methods replace null string arguments with empty strings and pass the caller's
 * callback straight to the helper.
 */
package com.xh.surveystu.viewmodel.network;

import android.text.TextUtils;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SurveyStuNetWork {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static SurveyStuNetWork instance;
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    private static String SURVEY_STU_BASE_URL = "";
    /**
     * These constants are built while the host prefix is still empty, so they hold only paths; the
     * host is added in front when each request is made.
     */
    private static final String SURVEY_BASE_URL = SURVEY_STU_BASE_URL + "/api/v1/questionnaire";
    private static final String UPDATE_SURVEY = SURVEY_BASE_URL + "/report";
    private static final String SELECT_SURVEY = SURVEY_BASE_URL + "/detail";

    public static SurveyStuNetWork getInstance() {

        if (instance == null) {
            synchronized (SurveyStuNetWork.class) {
                if (instance == null) {
                    instance = new SurveyStuNetWork();
                }
            }
        }

        return instance;
    }

    private SurveyStuNetWork() {
        DnsManager dnsManager = DnsManager.getInstance();
        String surveyIp = dnsManager.getIp("小调查");
        // Only a non-empty lookup changes the static host and service id; the constructor runs
        // once under the lock, so the values stay as set here.
        if (!TextUtils.isEmpty(surveyIp)){
            SURVEY_STU_BASE_URL = surveyIp;
            SERVER_TYPE = "";
        }
    }

    /**
     * Sends a POST with the chosen index, the ids and the student name; the caller's callback gets
     * the raw reply.
     */
    public <T> void updateSurveyOption(String classroomId, String deskTopId, int selfSelection, String questionnaireId, String userName, long userId,
                                       BaseRequestCallBack<T> requestCallBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("classroomId", classroomId != null ? classroomId : "");
        paramsMap.put("desktopId", deskTopId != null ? deskTopId : "");
        paramsMap.put("index", selfSelection);
        paramsMap.put("questionnaireId", questionnaireId != null ? questionnaireId : "");
        paramsMap.put("stuName", userName != null ? userName : "");
        paramsMap.put("userId", userId);
        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE,
                HttpRequest.RequestMethod.POST,
                SURVEY_STU_BASE_URL + UPDATE_SURVEY,
                paramsMap,
                false,
                requestCallBack);
    }


    /**
     * Sends a GET for the desktop and user; the reply reaches the callback unparsed.
     */
    public <T> void selectSurvey(String deskTopId, long userId, BaseRequestCallBack<T> requestCallBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("role", 2);
        paramsMap.put("desktopId", deskTopId != null ? deskTopId : "");
        paramsMap.put("userId", userId);
        HLog.d("SurveyStuNetWork", "selectSurvey: desktopId = " + deskTopId + " userId = " + userId);
        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE,
                HttpRequest.RequestMethod.GET,
                SURVEY_STU_BASE_URL + SELECT_SURVEY,
                paramsMap,
                false,
                requestCallBack);
    }

}
