/*
 * Builds parameter maps for the classroom-note endpoints and passes each one to
 * HttpBusinessBaseReq, which reports the outcome to the caller's BaseRequestCallBack; file uploads
 * go through HttpBaseUpload instead. The class is a lazily created singleton. Its constructor asks
 * DnsManager for a server address and, when one comes back, rewrites the static NOTE_BASE_URL and
 * SERVER_TYPE fields that every request method reads. All request methods are instance methods, so
 * any call goes through getInstance, and the rewrite has happened before the first request is
 * built.
 */
package com.xh.note.viewmodel.network;

import android.text.TextUtils;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.utils.ParseImgUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteNetWork {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile NoteNetWork instance;
    //机构域名
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
    //机构服务器地址
    private static String NOTE_BASE_URL = "";

    /**
     * These constants are built during class initialization while NOTE_BASE_URL is still empty, so
     * every URL below is a relative path; requests prepend NOTE_BASE_URL when they are sent.
     */
    private final static String EDIT_NOTE_BASE_URL = NOTE_BASE_URL + "/api/v1/classRoomNotes";

    //创建笔记
    private final static String CREATE_NEW_NOTE_URL = EDIT_NOTE_BASE_URL + "/createNoteNew";
    //更新笔记
    private final static String UPDATE_NOTE = EDIT_NOTE_BASE_URL + "/updateNote";
    //同步笔记
    private final static String SYNC_NOTE = EDIT_NOTE_BASE_URL + "/syncNotes";
    //查询笔记集合
    private final static String SELECT_NOTE_LIST = EDIT_NOTE_BASE_URL + "/selectNotesList";
    //删除笔记
    private final static String DELETE_NOTE_URL = EDIT_NOTE_BASE_URL + "/deleteClassRoomNote";

    private final static String QUES_NOTE_BASE_URL = NOTE_BASE_URL + "/api/v1/questionNotes";
    //发送问题笔记
    private final static String SEND_QUES_NOTE_URL = QUES_NOTE_BASE_URL + "/student/createQuestionNew";

    /**
     * The outer null check skips the lock once the instance exists. The inner check under the lock
     * stops two threads that both saw null from each running the constructor, which would repeat
     * the DNS lookup and the static rewrite.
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

    /**
     * Runs once through getInstance. If DnsManager returns null or an empty string, NOTE_BASE_URL
     * stays empty and SERVER_TYPE keeps the service id, so requests send bare relative paths
     * together with that service id.
     */
    private NoteNetWork() {
        //设置笔记机构服务器地址
        String serverIp = DnsManager.getInstance().getIp("笔记本");
        if (!TextUtils.isEmpty(serverIp)) {
            NOTE_BASE_URL = serverIp;
            // The looked-up address and the service id are never sent together: once an explicit
            // address is set, the server type passed with each request becomes empty.
            SERVER_TYPE = "";
        }
    }

    /**
     * 上传文件
     * @param filePath
     * @param uploadListener
     */
    public void uploadFile(String filePath, RequestCallBack.UploadListener uploadListener) {
        // Uses a fixed absolute upload address rather than NOTE_BASE_URL, so the constructor's DNS
        // lookup has no effect on uploads.
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", filePath, uploadListener);
    }

    public <T> void syncNote(List<NoteBean> noteBeanList, BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        // The try covers the whole loop. An exception on one note stops the loop there, keeps the
        // objects already added, and the request is still sent with that partial array; an empty
        // input list sends "[]".
        try {
            for (NoteBean noteBean : noteBeanList) {
                long userId = noteBean.getUserId();
                String classroomId = noteBean.getClassroomId();
                HLog.d("NoteNetWork", "syncNote: noteBean = " + noteBean);
                JSONObject jsonObject = new JSONObject();
                String noteId = noteBean.getNoteNetId();
                // Null strings become "" so each key is always present; org.json's put with a null
                // value would remove the key instead.
                jsonObject.put("id", noteId == null ? "" : noteId);
                jsonObject.put("userId", userId);
                jsonObject.put("classroomId", classroomId == null ? "" : classroomId);
                JSONArray imgInfoJsonArray = ParseImgUtil.noteImgToJsonArray(noteBean);
                // The image array is sent as a JSON string inside the object, not as a nested
                // array.
                jsonObject.put("imgJson", imgInfoJsonArray == null ? "" : imgInfoJsonArray.toString());
                String paintUrl = noteBean.getPaintUrl();
                jsonObject.put("point", paintUrl == null ? "" : paintUrl);
                // noteSort carries the note index, which CheckSyncTask combines with userId and
                // classroomId to match local and server notes.
                jsonObject.put("noteSort", noteBean.getIndex());
                jsonObject.put("syncTime", noteBean.getUpdateTime());
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            HLog.e("NoteNetWork", "syncNote: e = " + e);
        }
        params.put("list", jsonArray.toString());
        // The final URL is NOTE_BASE_URL plus the relative path, for example just
        // "/api/v1/classRoomNotes/syncNotes" when no address was looked up.
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, NOTE_BASE_URL + SYNC_NOTE,
                params, true, baseRequestCallBack);
    }

    /**
     * 获取笔记列表
     * @param userId
     * @param classroomId
     * @param pageNum
     * @param pageCount
     * @param baseRequestCallBack
     */
    public <T> void selectNotesList(long userId, String classroomId, int pageNum,
                                    int pageCount, BaseRequestCallBack<T> baseRequestCallBack) {
        // pageNum and pageCount are passed through unchecked; CheckSyncTask asks for page 1 with
        // 10 entries.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        params.put("pageNum", pageNum);
        params.put("pageCount", pageCount);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, NOTE_BASE_URL + SELECT_NOTE_LIST,
                params, false, baseRequestCallBack);
    }

    /**
     * 发送问题笔记
     * @param userId
     * @param classroomId
     * @param userName
     * @param botImgUrl
     * @param imgUrl
     * @param paintUrl
     * @param width
     * @param height
     * @param isAnonymity
     * @param baseRequestCallBack
     * @param <T>
     */
    public <T> void sendQuesNote(long userId, String classroomId, String userName, String botImgUrl,
                                       String imgUrl, String paintUrl, int width, int height, boolean isAnonymity,
                                       BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("classroomId", classroomId == null ? "" : classroomId);
        params.put("userName", userName == null ? "" : userName);
        params.put("botImgUrl", botImgUrl == null ? "" : botImgUrl);
        params.put("imgUrl", imgUrl == null ? "" : imgUrl);
        params.put("paintUrl", paintUrl == null ? "" : paintUrl);
        // Width and height are joined with a comma, so 800 and 600 become "800,600".
        params.put("picConfig", (width + ","+ height));
        // The flag is sent as an integer: 1 for anonymous, 0 otherwise.
        params.put("isAnonymity", isAnonymity ? 1 : 0);
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, NOTE_BASE_URL + SEND_QUES_NOTE_URL,
                params, true, baseRequestCallBack);
    }

}
