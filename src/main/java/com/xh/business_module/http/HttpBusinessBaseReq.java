/*
 * Wraps HttpBaseReq for business calls, attaching a header map that is rebuilt on every call from
 * the current client role. Each overload differs only in the service id, classroom id and extra
 * arguments it forwards. Most use CommonConstant.APP_SERVICE_ID and CommonConstant.CLASS_ID;
 * baseHttpBusinessRequestOnly fixes its own service id and classroom 0; others take these values
 * from the caller. request turns a method name string into a RequestMethod and then goes through
 * the default overload. Each header value falls back to a built-in one when the runtime value is
 * empty.
 */
package com.xh.business_module.http;

import android.text.TextUtils;

import com.xh.business_module.BuildConfig;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseReq;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpBusinessBaseReq {

    /**
     * 获取请求头 Map
     */
    public static Map<String, Object> getHeadMap() {
        Map<String, Object> map;
        map = new HashMap<>();

        // The role decides the source of the UserId and ClassRoomId headers: teacher classroom
        // config or student classroom config.
        boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();
        if (isTeacher) {
            map.put("UserId", ClassRoomConfig.getInstance().getUserId());
            map.put("ClassRoomId", ClassRoomConfig.getInstance().getClassRoomId());
        } else {
            map.put("UserId", StudentClassRoomConfig.getInstance().getStudentId());
            map.put("ClassRoomId", StudentClassRoomConfig.getInstance().getClassRoomId());
        }
        // These three values come from the getSafe helpers, so an empty runtime value is replaced
        // by a fixed fallback.
        map.put("PackageName", getSafePackageName(isTeacher));
        map.put("VersionCode", getSafeVersionCode(isTeacher));
        map.put("VersionName", getSafeVersionName(isTeacher));
        return map;
    }


    private static String getSafePackageName(boolean isTeacher) {
        String packageName = Utils.getContext().getPackageName();
        // Falls back to a fixed package name picked by role when the context returns an empty one.
        if (TextUtils.isEmpty(packageName)) {
            packageName = isTeacher ? "com.xh.smartclasstch" : "com.xh.smartclassstu";
        }

        ZhLog.logNoToSave("PackageName:" + packageName);
        return packageName;
    }


    private static String getSafeVersionCode(boolean isTeacher) {
        String appVersionCode = Utils.getAppVersionCode();
        if (TextUtils.isEmpty(appVersionCode)) {
            // The fallback version code is the teacher or student build constant, converted to a
            // string.
            appVersionCode = isTeacher ? BuildConfig.app_tea_code.toString() : BuildConfig.app_stu_code.toString();
        }
        return appVersionCode;
    }

    private static String getSafeVersionName(boolean isTeacher) {
        String versionName = XHAppUtil.getVersionName();
        // An empty or null version name is replaced by a fixed built-in string, so this header is
        // never empty.
        return TextUtils.isEmpty(versionName) ? "v6.16.18.20260409" : versionName;
    }

    /**
     * 固定服务id SA104009，课堂id 为 0
     *
     * @param requestType 请求类型
     * @param url         请求url 地址
     * @param reqBean     请求参数匹配实体
     * @param callBack    请求回调方法
     */
    public static <E, T> void baseHttpBusinessRequestOnly(String classId, HttpRequest.RequestMethod requestType, String url, E reqBean, BaseRequestCallBack<T> callBack) {
        // Unlike the other overloads, this one uses a fixed service id and classroom id 0 rather
        // than the constants.
        HttpBaseReq.baseHttpRequest("SA104009", requestType, 0, url, reqBean, getHeadMap(), callBack);
    }

    /**
     * 见 baseHttpBusinessRequest，只不过服务id 由调用方传入
     */
    public static <E, T> void baseHttpBusinessRequest(HttpRequest.RequestMethod requestType, String url, E reqBean, BaseRequestCallBack<T> callBack, String clsId) {
        // The last parameter, not the first, is forwarded as the service id; the classroom id
        // stays the default constant.
        HttpBaseReq.baseHttpRequest(clsId, requestType, CommonConstant.CLASS_ID, url, reqBean, getHeadMap(), callBack);
    }

    /**
     * 该方法用于业务端使用，放入desktopid和userid  classroomid 可能为空
     *
     * @param requestType 请求类型
     * @param url         请求url 地址
     * @param reqBean     请求参数匹配实体
     * @param callBack    请求回调方法
     */
    public static <E, T> void baseHttpBusinessRequest(String modType, HttpRequest.RequestMethod requestType, String url, E reqBean, BaseRequestCallBack<T> callBack) {
        HttpBaseReq.baseHttpRequest(CommonConstant.APP_SERVICE_ID, requestType, CommonConstant.CLASS_ID, url, reqBean, getHeadMap(), callBack);
    }


    public static <E, T> void baseHttpBusinessRequest(long requestId, HttpRequest.RequestMethod requestType, String url, E reqBean, BaseRequestCallBack<T> callBack) {
        // Same as the default overload but forwards a caller-chosen request id first, which
        // HttpBaseReq takes as its own argument.
        HttpBaseReq.baseHttpRequest(requestId, CommonConstant.APP_SERVICE_ID, requestType, CommonConstant.CLASS_ID, url, reqBean, getHeadMap(), callBack);
    }

    public static <E, T> void request(String method, String url, E reqBean, BaseRequestCallBack<T> callBack) {
        HttpRequest.RequestMethod requestMethod = null;
        // Matching is case-insensitive, so "Post" and "POST" both map to POST; the method must be
        // non-null.
        switch (method.toLowerCase()) {
            case "post":
                requestMethod = HttpRequest.RequestMethod.POST;
                break;
            case "put":
                requestMethod = HttpRequest.RequestMethod.PUT;
                break;
            case "get":
                requestMethod = HttpRequest.RequestMethod.GET;
                break;
            case "delete":
                requestMethod = HttpRequest.RequestMethod.DELETE;
                break;
            case "patch":
                requestMethod = HttpRequest.RequestMethod.PATCH;
                break;
        }
        // An unknown name such as "head" sends no request and calls failedCallBack(-1, ...) at
        // once on the caller's thread.
        if (requestMethod == null) {
            HLog.e("ggg", "请求方法错误 " + method);
            callBack.failedCallBack(-1, "请求方法错误 " + method);
            return;
        }

        baseHttpBusinessRequest("", requestMethod, url, reqBean, callBack);
    }

    public static <E, T> void baseHttpBusinessRequest(String modType, HttpRequest.RequestMethod requestType, String url, E reqBean, BaseRequestCallBack<T> callBack, String apId) {
        // Forwards apId as an extra trailing argument to HttpBaseReq; the service and classroom
        // ids are the defaults.
        HttpBaseReq.baseHttpRequest(CommonConstant.APP_SERVICE_ID, requestType, CommonConstant.CLASS_ID, url, reqBean, getHeadMap(), callBack, apId);
    }

    public static <E, T> void baseHttpBusinessSyncRequest(String modType, HttpRequest.RequestMethod requestType, String url, E reqBean, BaseRequestCallBack<T> callBack, String apId) {
        // Same arguments as the overload above but goes through HttpBaseReq's synchronous request
        // method.
        HttpBaseReq.baseHttpSyncRequest(CommonConstant.APP_SERVICE_ID, requestType, CommonConstant.CLASS_ID, url, reqBean, getHeadMap(), callBack, apId);
    }

    /**
     * 服务id 与课堂id 均由调用方传入
     */
    public static <E, T> void baseHttpBusinessRequestSchoolMode(String modType, HttpRequest.RequestMethod requestType, String url, E reqBean, BaseRequestCallBack<T> callBack, int classId) {
        // Both the service id (taken from modType here) and the classroom id come from the caller.
        HttpBaseReq.baseHttpRequest(modType, requestType, classId, url, reqBean, getHeadMap(), callBack);
    }

    /**
     * 调用方不管 课堂信息！！！！
     */
    public static <T> int baseHttpMapRequestOutSchoolMode(String modType, HttpRequest.RequestMethod requestType, String url, Map<String, Object> bodyMap, boolean isLogin, BaseRequestCallBack<T> callBack) {
        // Sends classroom id -1 and a null final argument; the int returned by HttpBaseReq goes
        // straight back to the caller.
        return HttpBaseReq.baseHttpMapRequest(modType, requestType, -1, url, bodyMap, isLogin, getHeadMap(), callBack, null);
    }

    public static <T> int baseHttpMapRequest(String modType, HttpRequest.RequestMethod requestType, String url, Map<String, Object> bodyMap, boolean isLogin, BaseRequestCallBack<T> callBack) {
        // Map-body variant using the default service and classroom ids; isLogin and the int result
        // pass straight through.
        return HttpBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, requestType, CommonConstant.CLASS_ID, url, bodyMap, isLogin, getHeadMap(), callBack, null);
    }

}
