/*
 * Sends the two questionnaire requests through a lazily created singleton: a POST that reports a
 * student's option index, and a GET that fetches the questionnaire for a desk and user. The
 * constructor asks DnsManager for a host once. If a host comes back, it becomes the URL prefix and
 * the service type is cleared. Each request joins that prefix to a fixed path and hands the
 * service type, method, URL and a parameter map to HttpBusinessBaseReq.
 */
package com.xh.survey.viewmodel.network;

import android.text.TextUtils;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 服务器接口类
 */
public class SurveyStuNetWork {

    /**
     * Only the constructor sets this. The path constants below were built from its empty starting
     * value, so those paths never hold the host; the host is prefixed at request time instead.
     */
    private static String SURVEY_STU_BASE_URL = "";
    /*服务器接口类实例*/
    private static volatile SurveyStuNetWork instance;
    /**
     * Stays the app service id when DNS gives no host, which leaves the request URL a bare path
     * such as /api/v1/questionnaire/detail.
     */
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    /*服务器地址*/
    private final static String SURVEY_BASE_URL = SURVEY_STU_BASE_URL + "/api/v1/questionnaire";
    /*更新课堂测试服务器接口地址*/
    private final static String UPDATE_SURVEY = SURVEY_BASE_URL + "/report";
    /*拉取课堂测试服务器接口地址*/
    private final static String SELECT_SURVEY = SURVEY_BASE_URL + "/detail";

    /**
     * @return 单例服务器接口类对象
     */
    public static SurveyStuNetWork getInstance() {
        // The volatile field and the second null check inside the lock make concurrent first calls
        // create only one instance.
        if (instance == null) {
            synchronized (SurveyStuNetWork.class) {
                if (instance == null) {
                    instance = new SurveyStuNetWork();
                }
            }
        }
        return instance;
    }

    /**
     * 构造方法，通过DNS获取小调查服务地址
     */
    private SurveyStuNetWork() {
        String ip = DnsManager.getInstance().getIp("小调查");
        if (!TextUtils.isEmpty(ip)) {
            SURVEY_STU_BASE_URL = ip;
            SERVER_TYPE = "";
        }
    }

    /**
     * 更新课堂测试选项
     * @param classroomId 教室id
     * @param desktopId 学生桌面id
     * @param index 答案索引
     * @param questionnaireId 课堂测试id
     * @param stuName 学生姓名
     * @param userId 学生id
     * @param callBack 回调
     * @param <T>
     */
    public <T> void updateSurveyOption(String classroomId, String desktopId, int index, String questionnaireId, String stuName, long userId, BaseRequestCallBack<T> callBack) {
        Map<String, Object> map = new HashMap<>();
        // Null strings become empty strings, so no map value is null.
        map.put("classroomId", classroomId == null ? "" : classroomId);
        map.put("desktopId", desktopId == null ? "" : desktopId);
        map.put("index", index);
        map.put("questionnaireId", questionnaireId == null ? "" : questionnaireId);
        map.put("stuName", stuName == null ? "" : stuName);
        map.put("userId", userId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, SURVEY_STU_BASE_URL + UPDATE_SURVEY, map, false, callBack);
    }

    /**
     * 拉取课堂测试
     * @param desktopId 学生桌面id
     * @param userId 学生id
     * @param callBack 回调
     * @param <T>
     */
    public <T> void selectSurvey(String desktopId, long userId, BaseRequestCallBack<T> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("role",2);
        map.put("desktopId", desktopId == null ? "" : desktopId);
        map.put("userId", userId);
        HLog.d("SurveyStuNetWork", "selectSurvey: desktopId = " + desktopId + " userId = " + userId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, SURVEY_STU_BASE_URL + SELECT_SURVEY, map, false, callBack);
    }
}
