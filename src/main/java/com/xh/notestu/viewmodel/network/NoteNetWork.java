/*
 * Builds and sends the note service's HTTP requests through one lazily created shared instance.
 * Each public method packs its arguments into a parameter map, replacing null strings with "" for
 * most fields, and hands the map to HttpBusinessBaseReq with a method, a URL and the caller's
 * callback. The endpoint constants are built while NOTE_BASE_URL is still "", so they hold only
 * paths. The full URL is NOTE_BASE_URL plus a path, read when the request is made. The constructor
 * runs on the first getInstance call and may replace that base with an address from DnsManager,
 * clearing SERVER_TYPE, so every later request uses the resolved host.
 */
package com.xh.notestu.viewmodel.network;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.utils.ParseImgUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc : 发送网络请求，处理返回结果，进行回调
 */
public class NoteNetWork {

    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    /**
     * Host prefix for every note request. It is set only in the constructor, and every request
     * method is an instance method, so it is settled before any URL is built.
     */
    private static String NOTE_BASE_URL = "";
    /**
     * Evaluates to just "/api/v1/classRoomNotes"; reassigning NOTE_BASE_URL later does not change
     * this value or anything built from it.
     */
    private static final String EDIT_NOTE_BASE_URL = NOTE_BASE_URL + "/api/v1/classRoomNotes";
    private static final String EDIT_NOTE_BASE_URL_V2 = NOTE_BASE_URL + "/api/v2/classRoomNotes";
    private static final String CREATE_NEW_NOTE_URL = EDIT_NOTE_BASE_URL + "/createNoteNew";
    private static final String UPDATE_NOTE = EDIT_NOTE_BASE_URL + "/updateNote";
    /**
     * Sync is the only classroom-note call on the v2 path.
     */
    private static final String SYNC_NOTE = EDIT_NOTE_BASE_URL_V2 + "/syncNotes";
    private static final String SELECT_NOTE_LIST = EDIT_NOTE_BASE_URL + "/selectNotesList";
    private static final String SELECT_NOTE_COUNT = EDIT_NOTE_BASE_URL + "/selectNotesCount";
    private static final String DELETE_NOTE_URL = EDIT_NOTE_BASE_URL + "/deleteClassRoomNote";//删除笔记

    private static final String QUES_NOTE_BASE_URL = NOTE_BASE_URL + "/api/v1/questionNotes";
    private static final String SEND_QUES_NOTE_URL = QUES_NOTE_BASE_URL + "/student/createQuestionNew";//创建错题笔记

    private static final String GET_NOTE_HISTORY_LIST = EDIT_NOTE_BASE_URL + "/selectNoteLogList";// 笔记日志列表
    private static final String GET_NOTE_HISTORY_DETAIL = EDIT_NOTE_BASE_URL + "/selectNoteLogDetail";// 笔记日志详情
    /**
     * Template for String.format in restoreNoteHistoryDetail; its three %s slots take classroomId,
     * logId and userId in that order.
     */
    private static final String GET_NOTE_HISTORY_DETAIL_RESTORE = EDIT_NOTE_BASE_URL + "/recoverNoteLogDetail?classroomId=%s&logId=%s&userId=%s";// 恢复笔记日志详情

    /**
     * volatile, so a thread that reads a non-null reference in getInstance also sees the fully
     * constructed object.
     */
    private static volatile NoteNetWork instance;

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test under the class lock stops two racing threads from each creating one.
     */
    public static NoteNetWork getInstance() {
        if (instance == null) {
            synchronized (NoteNetWork.class) {
                if (instance == null) {
                    instance = new NoteNetWork();
                }
            }
        }
        return instance;
    }

    private NoteNetWork() {
        // An empty or null result leaves NOTE_BASE_URL as "" and SERVER_TYPE as the app service
        // id. Only a non-empty result swaps in the resolved host.
        String noteIp = DnsManager.getInstance().getIp("笔记本");
        if (!TextUtils.isEmpty(noteIp)) {
            NOTE_BASE_URL = noteIp;
            SERVER_TYPE = "";
        }
    }

    public void uploadFile(String filePath, RequestCallBack.UploadListener upLoadlistener) {
        // The upload target is a fixed address and uses neither NOTE_BASE_URL nor SERVER_TYPE;
        // progress and result go to the listener through HttpBaseUpload.
        String httpUploadUrl = "http://files.example/FileServer/file/upload/CA104004";
        HttpBaseUpload.httpUpload(httpUploadUrl, filePath, upLoadlistener);
    }

    /**
     * 同步笔记
     *
     * @param noteBeanList    笔记列表
     * @param localUpdateTime 未http之前的最后一个updateTime
     * @param callBack        回调
     */
    public <T> void syncNote(List<NoteBean> noteBeanList, long localUpdateTime, BaseRequestCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        /*
         * syncNotes post请求 参数有两个
         * list: 笔记数组的json串
         * updateTime: 同步前本地最后一次的updateTime
         * */
        JSONArray noteBookJson = new JSONArray();
        // The try wraps the whole loop. If building any item throws, the loop stops and the error
        // is logged, yet the request below is still sent with the items added before the failure.
        try {
            for (NoteBean noteBean : noteBeanList) {

                long userId = noteBean.getUserId();
                String classroomId = noteBean.getClassroomId();
                HLog.d("NoteNetWork", "syncNote: noteBean = " + noteBean);
                JSONObject noteBookJsonItem = new JSONObject();
                // A missing server id is sent as "", as are a missing classroomId, image array and
                // paint URL. uniqueTag and thumbUrl are put as they are, and org.json drops a key
                // whose value is null.
                noteBookJsonItem.put("id", noteBean.getNoteNetId() == null ? "" : noteBean.getNoteNetId());
                noteBookJsonItem.put("userId", userId);
                noteBookJsonItem.put("uniqueTag", noteBean.getUniqueTag());
                noteBookJsonItem.put("classroomId", classroomId == null ? "" : classroomId);
                JSONArray imgJsonArray = ParseImgUtil.noteImgToJsonArray(noteBean);
                // The image array is embedded as a string, so the server receives imgJson as text
                // rather than a nested array.
                noteBookJsonItem.put("imgJson", imgJsonArray == null ? "" : imgJsonArray.toString());
                noteBookJsonItem.put("point", noteBean.getPaintUrl() == null ? "" : noteBean.getPaintUrl());
                noteBookJsonItem.put("noteSort", noteBean.getIndex());
                // Each note's own update time goes out as syncTime, while the batch-wide local
                // time is sent separately as updateTime.
                noteBookJsonItem.put("syncTime", noteBean.getUpdateTime());
                noteBookJsonItem.put("thumbUrl", noteBean.getThumbUrl());

                noteBookJson.put(noteBookJsonItem);
            }
        } catch (Exception e) {
            HLog.e("NoteNetWork", "syncNote: e = " + e);
        }

        // The whole note array travels as one string parameter.
        params.put("list", noteBookJson.toString());
        params.put("updateTime", localUpdateTime);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, NOTE_BASE_URL + SYNC_NOTE, params, true, callBack);
    }

    /**
     * 查询笔记列表
     *
     * @param userId      用户id
     * @param classroomId 课堂id
     * @param pageNum     页数
     * @param pageCount   每页数量
     * @param callBack    回调
     */
    public <T> void selectNotesList(long userId, String classroomId, int pageNum, int pageCount, BaseRequestCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        params.put("pageNum", pageNum);
        params.put("pageCount", pageCount);
        // Page values are passed unchanged; CheckSyncTask asks for page 1 with
        // NoteSaveViewModel.MAX_PAGE_NUMBER entries.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, NOTE_BASE_URL + SELECT_NOTE_LIST, params, false, callBack);
    }

    /**
     * 获取该用户总共的笔记条数
     *
     * @param userId      用户id
     * @param classroomId 课堂id
     * @param callBack    回调
     */
    public <T> void selectNotesCount(long userId, String classroomId, BaseRequestCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, NOTE_BASE_URL + SELECT_NOTE_COUNT, params, false, callBack);
    }

    /**
     * 学生发送错题
     *
     * @param userId        用户id
     * @param classroomId   课堂id
     * @param userName      用户名
     * @param botImgUrl     题的url
     * @param imgUrl        笔迹的url
     * @param paintUrl      涂鸦url
     * @param picWidth      笔记原图宽
     * @param picHeight     笔记原图高
     * @param isAnonymity   是否是匿名
     * @param callBack      回调
     */
    public <T> void sendQuesNote(long userId, String classroomId, String userName, String botImgUrl, String imgUrl, String paintUrl, int picWidth, int picHeight, boolean isAnonymity, BaseRequestCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        params.put("userName", userName == null ? "" : userName);
        params.put("botImgUrl", botImgUrl == null ? "" : botImgUrl);
        params.put("imgUrl", imgUrl == null ? "" : imgUrl);
        params.put("paintUrl", paintUrl == null ? "" : paintUrl);
        // Width and height are joined into one string; for example, 1080 and 720 become
        // "1080,720".
        params.put("picConfig", picWidth + "," + picHeight);//笔记原图宽高(像素)
        // The flag is sent as an integer: 1 for anonymous, 0 otherwise.
        params.put("isAnonymity", isAnonymity ? 1 : 0);

        // When StudentClassRoomConfig reports isYunKeTangAiMode, the fields are not sent directly.
        // GsonUtil serializes them into one JSON string, which goes as the content field to the
        // message-create path, with the configured student id as creatorId and messageType 0.
        if (StudentClassRoomConfig.getInstance().isYunKeTangAiMode()) {
            Map<String, Object> aiMap = new HashMap<>();
            aiMap.put("content", GsonUtil.toJsonStr(params));
            aiMap.put("creatorId", StudentClassRoomConfig.getInstance().getStudentId());
            aiMap.put("messageType", 0);
            aiMap.put("classroomId", classroomId == null ? "" : classroomId);
            HLog.d("NoteNetWork", "学生报错参数aiMap: " + aiMap);
            HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, NOTE_BASE_URL + "/course/api/v1/message/create", aiMap, true, callBack);
        } else {
            // Otherwise the flat parameter map goes to the question-note endpoint.
            HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, NOTE_BASE_URL + SEND_QUES_NOTE_URL, params, true, callBack);
        }
    }

    /**
     * 删除笔记
     *
     * @param userId         用户ID
     * @param classRoomId    课堂ID
     * @param updateTime     本地的updateTime
     * @param deleteNoteBean 要删除的笔记
     * @param callBack       回调
     */
    public <T> void deleteNoteBean(long userId, String classRoomId,long updateTime, NoteBean deleteNoteBean, BaseRequestCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        params.put("classroomId",classRoomId == null ? "" : classRoomId);
        // deleteNoteBean must not be null, since its index is read. The server is told which note
        // to delete by userId, classroomId and this noteSort index, not by a server note id.
        params.put("noteSort",deleteNoteBean.getIndex());
        params.put("updateTime",updateTime);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.DELETE, NOTE_BASE_URL + DELETE_NOTE_URL, params, false, callBack);
    }

    /**
     * 笔记日志
     */
    public <T> void getNoteHistoryList(long userId, String classroomId, int pageNum, BaseRequestCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        // Page size is fixed at 20; the caller chooses only the page number.
        params.put("pageCount", 20);
        params.put("pageNum", pageNum);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, NOTE_BASE_URL + GET_NOTE_HISTORY_LIST, params, true, callBack);
    }

    public <T> void getNoteHistoryDetail(long userId, String classroomId, String logId, BaseRequestCallBack<T> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        params.put("logId", logId);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, NOTE_BASE_URL + GET_NOTE_HISTORY_DETAIL, params, true, callBack);
    }

    public <T> void restoreNoteHistoryDetail(long userId, String classroomId, String logId, BaseRequestCallBack<T> callBack) {
        // Example: classroomId "c1", logId "7" and userId 42 yield
        // "/api/v1/classRoomNotes/recoverNoteLogDetail?classroomId=c1&logId=7&userId=42".
        String restoreUrl = String.format(Locale.getDefault(), GET_NOTE_HISTORY_DETAIL_RESTORE, classroomId, logId, userId);
        // All arguments are already in the query string, so no parameter map is passed.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, NOTE_BASE_URL + restoreUrl, null, true, callBack);
    }
}
