/*
 * Sends the question-note HTTP requests through one lazily created instance. Its constructor may
 * switch the host once, so the base URL is fixed for the instance's lifetime. Each request builds
 * a parameter map, replaces null strings with "", and passes SERVER_TYPE, a method and
 * QUES_STU_BASE_URL plus a relative path to HttpBusinessBaseReq.baseHttpMapRequest, which gets the
 * caller's typed callback.
 */
package com.xh.questionstu.viewmodel.network;

import android.text.TextUtils;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;
import com.xh.questionstu.viewmodel.config.QuesNoteConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QuesStuNetWork {

    /**
     * Not final, because the constructor overwrites it when a DNS address is found.
     */
    private static String QUES_STU_BASE_URL = "";
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    /**
     * Built at class load, while QUES_STU_BASE_URL is still "", so this and the paths below hold
     * only relative paths such as "/api/v1/questionNotes/selectQuestionList". Requests add the
     * current base at call time.
     */
    private static final String QUES_NOTE_BASE_URL = QUES_STU_BASE_URL +"/api/v1/questionNotes";
    private static final String SEND_QUES_NOTE_URL = QUES_NOTE_BASE_URL +"/selectQuestionList";
    private static final String GET_QUES_NOTE = QUES_NOTE_BASE_URL +"/selectQuestionReceive";
    private static final String GIVE_UP_QUES_NOTE = QUES_NOTE_BASE_URL +"/deleteQuestionQuit";
    private static final String RE_SEND_QUES_NOTE = QUES_NOTE_BASE_URL +"/student/updateQuestionInfo";
    private static final String UPDATE_QUES_NOTE = QUES_NOTE_BASE_URL +"/updateQuestionAnswer";
    private static final String SELECT_CONFIG_INFO = QUES_NOTE_BASE_URL +"/selectConfigInfo";

    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile QuesStuNetWork instance = null;

    public static QuesStuNetWork getInstance(){
        if (null == instance) {
            synchronized (QuesStuNetWork.class) {
                if (null == instance) {
                    instance = new QuesStuNetWork();
                }
            }
        }
        return instance;
    }

    private QuesStuNetWork() {
        String mainUrl = DnsManager.getInstance().getIp("\u95ee\u8d34");
        if (!TextUtils.isEmpty(mainUrl)) {
            QUES_STU_BASE_URL = mainUrl;
            SERVER_TYPE = "";
        }
    }

    public void uploadFile(String filePath, RequestCallBack.UploadListener listener) {
        // Uses a fixed absolute URL and ignores both QUES_STU_BASE_URL and SERVER_TYPE.
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", filePath, listener);
    }

    public <T> void selectQuestionList(long userId, String classRoomId, int studentId, boolean isAsc, boolean noPrompt, int pageNum, boolean networkType, String studentName, long parentUserId, BaseRequestCallBack<T> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classRoomId == null ? "" : classRoomId);
        // Several arguments go under different wire names: studentId as "sort", studentName as
        // "id", parentUserId as "createTime", networkType as "isMy" and noPrompt as "initiative".
        // The booleans are sent as 1 or 0.
        params.put("sort", studentId);
        params.put("order", isAsc ? 1 :  0);
        params.put("pageNum", pageNum);
        params.put("pageSize", QuesNoteConfig.REQUEST_NUM_EVERY_PAGE);
        // role is always 1 for this request.
        params.put("role", 1);
        params.put("id", studentName == null ? "" : studentName);
        params.put("createTime", parentUserId);
        params.put("isMy", networkType ? 1 : 0);
        params.put("initiative", noPrompt ? 1 : 0);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, QUES_STU_BASE_URL + SEND_QUES_NOTE_URL, params, false, back);
    }

    public <T> void getQuestion(long userId, String classRoomId, String quesId, boolean isFromLocal, BaseRequestCallBack<T> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", quesId == null ? "" : quesId);
        params.put("userId", userId);
        // true is sent as isMy=1, false as 0.
        params.put("isMy", isFromLocal ? 1 : 0);
        params.put("classroomId", classRoomId == null ? "" : classRoomId);

        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE,
                HttpRequest.RequestMethod.GET, QUES_STU_BASE_URL + GET_QUES_NOTE, params, false, back);
    }
    public <T> void giveUpQuestion(long userId, String classRoomId, String quesId, BaseRequestCallBack<T> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", quesId == null ? "" : quesId);
        params.put("userId", userId);
        params.put("classroomId", classRoomId == null ? "" : classRoomId);

        // Uses DELETE, with the same id, userId and classroomId parameters as getQuestion.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.DELETE, QUES_STU_BASE_URL + GIVE_UP_QUES_NOTE, params, false, back);
    }

    public <T> void reSendQuestion(String quesId, String classRoomId,String picUrl, String paintUrl, BaseRequestCallBack<T> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", quesId == null ? "" : quesId);
        params.put("imgUrl", picUrl == null ? "" : picUrl);
        params.put("paintUrl", paintUrl == null ? "" : paintUrl);
        params.put("classroomId", classRoomId == null ? "" : classRoomId);
        // Uses PUT with no userId, unlike updateQuestion.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, QUES_STU_BASE_URL + RE_SEND_QUES_NOTE, params, false, back);
    }

    public <T> void updateQuestion(String quesId, long userId, String classRoomId, String stuName, String picUrl, String PaintUrl, BaseRequestCallBack<T> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", quesId == null ? "" : quesId);
        params.put("userId", userId);
        params.put("classroomId", classRoomId == null ? "" : classRoomId);
        try {
            // A null stuName is sent as an empty string. It is encoded as
            // UTF-8, so a space becomes "+".
            params.put("userName", URLEncoder.encode(stuName == null ? "" : stuName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch does not occur in practice. If it did,
            // userName would simply be missing from the request.
            e.printStackTrace();
        }
        params.put("imgUrl", picUrl == null ? "" : picUrl);
        params.put("paintUrl", PaintUrl == null ? "" : PaintUrl);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, QUES_STU_BASE_URL + UPDATE_QUES_NOTE, params, false, back);
    }

    public <T> void selectConfigInfo(String classRoomId, BaseRequestCallBack<T> back) {
        Map<String, Object> params = new HashMap<>();
        params.put("classroomId", classRoomId == null ? "" : classRoomId);
        // classroomId is the only parameter.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, QUES_STU_BASE_URL + SELECT_CONFIG_INFO, params, false, back);
    }
}
