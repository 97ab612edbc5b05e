/*
 * Singleton client for the version-1 quick-answer endpoints. Their fixed paths are built once at
 * class load by appending an action suffix to a base path. Every id goes into the parameter map
 * instead of the path: sending an answer uses POST and fetching one uses GET. Each call goes
 * through HttpBusinessBaseReq with SERVER_TYPE and the caller's callback.
 */
package com.xh.quickanswerstu.viewmodel.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 快答
 */
public class QuickAnswerNetWork {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile QuickAnswerNetWork instance = null;

    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;

    private static String SURVEY_TEA_BASE_URL = "";

    /**
     * Static fields are initialised in textual order and the qualified name avoids a
     * forward-reference error, so SURVEY_TEA_BASE_URL must stay declared above this line; below
     * it, the concatenation would read the default null.
     */
    private static final String SURVEY_BASE_URL = QuickAnswerNetWork.SURVEY_TEA_BASE_URL + "/api/v1/quickAnswer";


    /**
     * Every action path is fixed at class load from SURVEY_BASE_URL, so reassigning
     * SURVEY_TEA_BASE_URL later changes none of them.
     */
    private static final String QUICK_ANSWER_START = QuickAnswerNetWork.SURVEY_BASE_URL + "/startQuickAnswer";

    private static final String QUICK_ANSWER_CLOSE = QuickAnswerNetWork.SURVEY_BASE_URL + "/endQuickAnswer";

    private static final String QUICK_ANSWER_GET = QuickAnswerNetWork.SURVEY_BASE_URL + "/getQuickAnswer";

    private static final String QUICK_ANSWER_SEND = QuickAnswerNetWork.SURVEY_BASE_URL + "/sendQuickAnswer";

    public static QuickAnswerNetWork getInstance() {
        if(instance == null){
            synchronized (QuickAnswerNetWork.class){
                if(instance == null){
                    instance = new QuickAnswerNetWork();
                }
            }
        }
        return instance;
    }
    /**
     * Private, so instances come only from getInstance.
     */
    private QuickAnswerNetWork() {

    }

    /**
     * 上传文件
     * @param filePath
     * @param uploadListener
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener uploadListener) {
        String url = "http://fileserver.example/XHFileServer/file/upload/CA104004";
        HttpBaseUpload.httpUpload(url, filePath, uploadListener);
    }

    /**
     * 发送快答
     * @param classRoomId
     * @param desktopId
     * @param quickAnswerId
     * @param userId
     * @param userName
     * @param msg
     * @param baseRequestCallBack
     * @param <T>
     */
    public <T> void sendQuickAnswer(String classRoomId,
                                    String desktopId,
                                    String quickAnswerId,
                                    long userId,
                                    String userName,
                                    String msg,
                                    BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();


        // Identifiers and user fields are sent as named parameters rather than path segments, so
        // the endpoint path is the same for every classroom.
        params.put("classroomId", classRoomId);
        params.put("desktopId", desktopId);
        params.put("quickAnswerId", quickAnswerId);
        params.put("userId", userId); //用户 ID
        params.put("userName", userName);
        params.put("msg", msg);


        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE, HttpRequest.RequestMethod.POST,
                QUICK_ANSWER_SEND, params,false, baseRequestCallBack);
    }

    /**
     * 获取快答信息
     * @param classRoomId
     * @param desktopId
     * @param quickAnswerId
     * @param baseRequestCallBack
     * @param <T>
     */
    public <T> void getQuickAnswer(String classRoomId,
                                     String desktopId,
                                     String quickAnswerId,
                                     BaseRequestCallBack<T> baseRequestCallBack) {
        // The fetch is keyed by classroom, desktop and quick-answer id, all sent as GET parameters
        // on the fixed path.
        Map<String, Object> params = new HashMap<>();
        params.put("classroomId", classRoomId);
        params.put("desktopId", desktopId);
        params.put("quickAnswerId", quickAnswerId);

        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE, HttpRequest.RequestMethod.GET,
                QUICK_ANSWER_GET, params,false, baseRequestCallBack);
    }

}
