/*
 * Singleton client for the version-4 classroom quick-answer endpoints. Each call formats a path
 * template with classroom, desktop and quick-answer ids, puts the remaining fields into a
 * parameter map, and passes both, together with SERVER_TYPE and the caller's callback, to
 * HttpBusinessBaseReq.baseHttpMapRequest. File uploads are forwarded to HttpBaseUpload. Results
 * reach the caller only through the supplied callbacks.
 */
package com.xh.quickanswerstu.viewmodel.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PlayerQuickAnswerNetWork {

    /**
     * Passed as the first argument of every baseHttpMapRequest call in this class.
     */
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;

    /**
     * The three %s slots are filled in order by classroom id, desktop id and quick-answer id; for
     * example "c1", "d2", "q3" yields
     * /api/v4/quickAnswer/classrooms/c1/desktopId/d2/sendQuickAnswer/q3.
     */
    private static final String QUICK_ANSWER_SEND = "/api/v4/quickAnswer/classrooms/%s/desktopId/%s/sendQuickAnswer/%s";

    private static final String QUICK_ANSWER_GET = "/api/v4/quickAnswer/classrooms/%s/detail";

    /**
     * Same as the detail path plus a trailing quick-answer id slot; the desktop ids travel in the
     * parameter map, not the path.
     */
    private static final String QUICK_ANSWER_BY_ID_GET = "/api/v4/quickAnswer/classrooms/%s/detail/%s";

    private static volatile PlayerQuickAnswerNetWork instance = null;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static PlayerQuickAnswerNetWork getInstance(){
        if(instance == null){
            synchronized (PlayerQuickAnswerNetWork.class){
                if(instance == null){
                    instance = new PlayerQuickAnswerNetWork();
                }
            }
        }
        return instance;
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
     * @param quickAnswerNote
     * @param userName
     * @param msg
     * @param baseRequestCallBack
     * @param <T>
     */
    public <T> void sendQuickAnswer(String classRoomId,
                                    String desktopId,
                                    String quickAnswerId,
                                    long userId,
                                    String quickAnswerNote,
                                    String userName,
                                    String msg,
                                    BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("userId", userId); //用户 ID
        // A null note is sent as an empty string; the other values go into the map unchanged.
        params.put("quickAnswerNote", quickAnswerNote == null ?  "" : quickAnswerNote);
        params.put("msg", msg);

        // Only the ids go into the path; user name, user id, note and message travel in the POST
        // parameter map.
        String url = String.format(QUICK_ANSWER_SEND, classRoomId,desktopId,quickAnswerId);

        HLog.d("xhhyj","发送快答,url:"+url);
        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE, HttpRequest.RequestMethod.POST,
                url, params,false, baseRequestCallBack);
    }

    /**
     * 获取快答信息
     *
     * @param classRoomId
     * @param desktopIds
     * @param baseRequestCallBack
     * @param <T>
     */
    public <T> void getQuickAnswer(String classRoomId,
                                   String desktopIds,
                                   BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();

        // desktopIds is sent as a single string parameter, so any joining of several ids is left
        // to the caller.
        params.put("desktopIds",desktopIds);

        String url = String.format(QUICK_ANSWER_GET, classRoomId);


        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE, HttpRequest.RequestMethod.GET,
                url, params,false, baseRequestCallBack);
    }

    /**
     * 获取快答信息
     * @param classRoomId
     * @param desktopIds
     * @param baseRequestCallBack
     * @param <T>
     */
    public <T> void getQuickAnswerById(String classRoomId,
                                       String desktopIds,
                                       String quickAnswerId,
                                       BaseRequestCallBack<T> baseRequestCallBack) {
        Map<String, Object> params = new HashMap<>();

        params.put("desktopIds",desktopIds);

        // The arguments follow the template's order, classroom then quick-answer id, which differs
        // from this method's parameter order.
        String url = String.format(QUICK_ANSWER_BY_ID_GET, classRoomId,quickAnswerId);


        HttpBusinessBaseReq.baseHttpMapRequest(
                SERVER_TYPE, HttpRequest.RequestMethod.GET,
                url, params,false, baseRequestCallBack);
    }

}
