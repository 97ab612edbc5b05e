/*
 * Holds endpoint strings. The cloud-recording URLs are fixed and contain angle-bracket segments.
 * The report, save, list and status paths are relative, and init prefixes each with a slash. Their
 * %s slots take a user value first, then a classroom value. Only getListUrl runs init itself; the
 * other getters return null until init has been called.
 */
package com.xh.recordscreen.viewmodel.network;

import com.xh.recordscreen.ScreenRecordManager;

/**
 * @Description: 录屏接口的配置
 */
public class RecordScreenNetWork {
    private static final String TAG = "RecordScreenNetWork";
    private static String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    private static final String BASE_URL = "https://api.agoraio.cn";
    private static final String BASE_URL_TEST = "http://192.168.80.223:9026/";
    /**
     * 正式生产
     */
    private static final String REPORT_PRODUCTION_BASE_URL = "http://record-prod.example/";
    /**
     * 预生产
     */
    private static final String PRE_REPORT_BASE_URL = "http://record-staging.example/";
    /**
     * For example, filling the slots with "7" and "3" after init gives
     * "/api/v1/users/7/classrooms/3/".
     */
    private static final String REPORT_URL = "api/v1/users/%s/classrooms/%s/";
    private static final String SAVE_URL = "api/v1/users/%s/classrooms/%s/saveMedia";
    /**
     * Here the classroom value goes into the query string instead of the path.
     */
    private static final String LIST_URL = "api/v3/users/%s/getPage?classrooms=%s";
    private static final String STATUS_URL = "api/v2/users/%s/classrooms/%s/";

    /**
     * 文件存储地址
     */
    public static final String SAVE_DOMAIN_NAME = "http://media-storage.example/";

    /** 获取 Acquire 的 URL 地址。 */
    public static final String ACQUIRE = BASE_URL + "/v1/apps/<appid>/cloud_recording/acquire";
    /** 获取 Start 的 URL 地址。 */
    public static final String START_URL = BASE_URL + "/v1/apps/<appid>/cloud_recording/resourceid/<resourceid>/mode/mix/start";
    /** 获取 Query 的 URL 地址。 */
    public static final String QUERY_URL = BASE_URL + "/v1/apps/<appid>/cloud_recording/resourceid/<resourceid>/sid/<sid>/mode/mix/query";
    /** 获取 Stop 的 URL 地址。 */
    public static final String STOP_URL = BASE_URL + "/v1/apps/<appid>/cloud_recording/resourceid/<resourceid>/sid/<sid>/mode/mix/stop";

    private static String reportUrl;
    private static String saveUrl;
    private static String listUrl;
    private static String statusUrl;

    /**
     * init only rebuilds the same constant strings, so calling it again does no harm. No base
     * address is added here.
     */
    public static void init(){
        reportUrl = "/" + REPORT_URL;
        saveUrl = "/" + SAVE_URL;
        listUrl = "/" + LIST_URL;
        statusUrl = "/" + STATUS_URL;
    }

    public static String getReportUrl() {
        return reportUrl;
    }

    public static String getSaveUrl() {
        return saveUrl;
    }

    public static String getListUrl() {
        // Lazy init makes this the only getter that is usable without calling init first.
        if (listUrl == null){
            init();
        }
        return listUrl;
    }

    public static String getStatusUrl() {
        return statusUrl;
    }
}
