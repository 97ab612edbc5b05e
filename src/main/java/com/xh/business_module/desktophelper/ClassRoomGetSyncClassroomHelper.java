/*
 * Asks the server which classrooms are still in progress for the current user and caches them.
 * getSyncClassroom clears the cache, picks the user id by client role and sends a GET request. On
 * a 200 reply with a non-empty list it appends the list to the cache and passes it to the
 * listener. A null body, a non-200 code, an empty list or a request failure each end in
 * callBackNoSyncClassRoomList, so one of the two callbacks fires per reply.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.SyncClassroomResponseBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 获取服务器正在同步的课堂列表
 */
public class ClassRoomGetSyncClassroomHelper {
    private static ClassRoomGetSyncClassroomHelper classRoomGetSyncClassroomHelper;

    /**
     * Holds the result of the last successful request; the getter hands out this same list, so
     * callers see it cleared and refilled.
     */
    private ArrayList<ClassRoomDetail> syncClassroomLists = new ArrayList<>();

    public ArrayList<ClassRoomDetail> getSyncClassroomLists() {
        return syncClassroomLists;
    }

    /**
     * Replaces the list object; later calls to getSyncClassroom clear and fill whichever list was
     * set here.
     */
    public void setSyncClassroomLists(ArrayList<ClassRoomDetail> syncClassroomLists) {
        this.syncClassroomLists = syncClassroomLists;
    }

    public static synchronized ClassRoomGetSyncClassroomHelper getInstance() {
        if (classRoomGetSyncClassroomHelper == null) {
            synchronized (ClassRoomGetSyncClassroomHelper.class) {
                if (classRoomGetSyncClassroomHelper == null) {
                    classRoomGetSyncClassroomHelper = new ClassRoomGetSyncClassroomHelper();
                }
            }
        }
        return classRoomGetSyncClassroomHelper;
    }

    /**
     * The listener is called without a null check inside the callback, so it must not be null. The
     * cache is emptied at once, so it reads as empty until the reply arrives.
     */
    public void getSyncClassroom(IGetSyncClassroomListener syncClassroomListener) {

        syncClassroomLists.clear();
        int userId;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            userId = ClassRoomConfig.getInstance().getUserId();
        } else{
            userId = StudentClassRoomConfig.getInstance().getStudentId();
        }
        // For example user 12 gives "/api/v1/users/12/processing/classrooms".
        String url = String.format(Locale.getDefault(), "/api/v1/users/%d/processing/classrooms", userId);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SyncClassroomResponseBean>() {
            @Override
            public void successCallBack(SyncClassroomResponseBean obj) {
                if (obj == null) {
                    syncClassroomListener.callBackNoSyncClassRoomList();
                } else {
                    if (obj.getCode() == 200) {
                        ArrayList<ClassRoomDetail> classRoomList = obj.getData();
                        if (!Utils.isListEmpty(classRoomList)) {
                            // The cache and the listener get the same elements, but the listener
                            // receives the response list itself rather than the cache.
                            syncClassroomLists.addAll(classRoomList);
                            syncClassroomListener.callBackSyncClassRoomList(classRoomList);
                        } else {
                            syncClassroomListener.callBackNoSyncClassRoomList();
                        }
                    } else {
                        ZhLog.operLogToSave("获取同步课堂列表:"+obj.getCode()+" msg:"+obj.getMsg());
                        syncClassroomListener.callBackNoSyncClassRoomList();
                    }
                }

            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                ZhLog.operLogToSave("获取同步课堂列表failedCallBack:"+errCode+" msg:"+errMsg);
                syncClassroomListener.callBackNoSyncClassRoomList();
            }
        });
    }


    public interface IGetSyncClassroomListener {
        void callBackSyncClassRoomList(ArrayList<ClassRoomDetail> syncClassroomLists);

        void callBackNoSyncClassRoomList();
    }
}
