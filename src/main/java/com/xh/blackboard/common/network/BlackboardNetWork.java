/*
 * Builds classroom blackboard REST paths and sends them through HttpBusinessBaseReq under one
 * service id, handing each response to the caller's callback. The two reads are GETs with no body.
 * The update is a PUT to the same path as the teacher read, with a body holding the classroom id
 * and the board list. One shared instance is created lazily with double-checked locking.
 */
package com.xh.blackboard.common.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackboardNetWork {
    /**
     * Empty when the static URL constants below are built, so they hold only relative paths;
     * assigning this later leaves them unchanged.
     */
    private static String BOARD_BASE_URL = "";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BlackboardNetWork instance;
    private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;

    /**
     * Filled by String.format; %s also takes the int id, so classroom "42" and id 7 give
     * "/api/v4/classrooms/42/teacher/7/blackboard".
     */
    private static final String GET_BOARD_INFO_TEA = BOARD_BASE_URL + "/api/v4/classrooms/%s/teacher/%s/blackboard";
    private static final String GET_BOARD_INFO_STU = BOARD_BASE_URL + "/api/v4/classrooms/%s/student/%s/blackboard";
    private static final String UPDATE_BOARD_INFO = BOARD_BASE_URL + "/api/v4/classrooms/%s/teacher/%s/blackboard";

    public static BlackboardNetWork getInstance() {
        if (instance == null) {
            synchronized (BlackboardNetWork.class) {
                if (instance == null) {
                    instance = new BlackboardNetWork();
                }
            }
        }
        return instance;
    }

    private BlackboardNetWork() {
    }

    /**
     * 老师端获取黑板数据
     */
    public <T> void getBlackboardInfoTea(String classRoomId, int teacherId, BaseRequestCallBack<T> callBack) {
        String url = String.format(GET_BOARD_INFO_TEA, classRoomId, teacherId);
        // A GET sends no parameters, so the map is passed as null.
        Map<String, Object> dataMap = null;
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, url, dataMap,
                true, callBack);
    }

    /**
     * 学生端获取黑板数据
     */
    public <T> void getBlackboardInfoStu(String classRoomId, int teacherId, BaseRequestCallBack<T> callBack) {
        // The second id fills the student segment of the path.
        String url = String.format(GET_BOARD_INFO_STU, classRoomId, teacherId);
        Map<String, Object> dataMap = null;
        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, url, dataMap,
                true, callBack);
    }

    /**
     * 更新黑板数据
     */
    public <T> void updateBlackboardInfo(String classRoomId, int teacherId, List<Map<String, Object>> boardList, BaseRequestCallBack<T> callBack) {
        String url = String.format(UPDATE_BOARD_INFO, classRoomId, teacherId);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("classroomId", classRoomId);
        dataMap.put("boardList", boardList);
        // Sent as an empty string on every update.
        dataMap.put("extend", "");

        HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.PUT, url, dataMap,
                true, callBack);
    }
}
