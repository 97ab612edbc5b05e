/*
 * Sends the class list's hide, collect and delete requests for the current student and reports
 * each outcome to the presenter given to the constructor. Hide and collect join the selected
 * folder and classroom ids into comma-separated query parameters and send a DELETE request. On
 * code 200 they pass back the ids the server lists as failed. Any other code, or a transport
 * failure, goes to callBackHasError. Results arrive asynchronously through callbacks, so the
 * presenter handles them after the calling method has returned.
 */
package com.xh.smartclassstu.homepage.model.impl;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.OperationClassResponseBean;
import com.xh.smartclassstu.homepage.model.IClassListModel;
import com.xh.smartclassstu.homepage.presenter.IClassListPresenter;
import com.xh.stu.bean.result.CommonResBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

public class ClassListModel implements IClassListModel {
    
    private static final String TAG = "ClassListModel";

    /**
     * Receives every success and error callback from the three requests; it is set by the
     * constructor.
     */
    public IClassListPresenter classListPresenter;

    public ClassListModel(IClassListPresenter classListPresenter) {
        this.classListPresenter=classListPresenter;
    }


    @Override
    public void hideClassRoom(String packageId, HashMap<String, ClassRoomDetail> folderMap,HashMap<String, ClassRoomDetail> checkClassMap) {
        // An empty map yields an empty string, so the query then carries that parameter with no
        // value.
        String folderIds = getIds(folderMap, true);
        String classroomIds = getIds(checkClassMap, false);
        // The path carries UserStuBasicInfoBean.mUserId, while stuDeleteSelfCreateCourse builds
        // its path from the StudentClassRoomConfig student id.
        String url = String.format(Locale.getDefault(), "/api/v2/hide/student/%s/home", UserStuBasicInfoBean.mUserId) + "?folderIds=" + folderIds + "&classroomIds=" + classroomIds;
        HLog.d(TAG,"隐藏课堂:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
            @Override
            public void successCallBack(CommonResBean<OperationClassResponseBean> result) {
                // Only code 200 counts as success; when the response has no data, both failure
                // lists are passed on as null.
                if (result.getCode() == 200) {
                    OperationClassResponseBean responseBean = result.getData();
                    ArrayList<String> classroomFailIdList = null;
                    ArrayList<String> folderFailIdList = null;
                    if (responseBean != null) {
                        classroomFailIdList = responseBean.getClassroomIds();
                        folderFailIdList = responseBean.getFolderIds();
                    }

                    // The joined id strings that were sent are handed back together with the
                    // failure lists, so the presenter can subtract the failed ids from what was
                    // requested.
                    classListPresenter.hideSuccessCallBack(packageId, folderIds, classroomIds, checkClassMap, classroomFailIdList, folderFailIdList, result.getMsg());
                } else {
                    classListPresenter.callBackHasError(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG,"删除课堂:code=" + code + ",msg=" + msg);
                classListPresenter.callBackHasError(code, msg);
            }
        });
    }

    /**
     * Same flow as hideClassRoom, also sent as DELETE, but against the collectClass path and
     * reporting to collectedSuccessCallBack.
     */
    @Override
    public void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> checkClassMap) {
        String folderIds = getIds(folderMap, true);
        String classroomIds = getIds(checkClassMap, false);
         String url = String.format(Locale.getDefault(), "/api/v2/collectClass/student/%s/home", UserStuBasicInfoBean.mUserId) + "?folderIds=" + folderIds + "&classroomIds=" + classroomIds;
        HLog.d(TAG,"收藏课堂:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<CommonResBean<OperationClassResponseBean>>() {
            @Override
            public void successCallBack(CommonResBean<OperationClassResponseBean> result) {
                if (result.getCode() == 200) {
                    OperationClassResponseBean responseBean = result.getData();
                    ArrayList<String> classroomFailIdList = null;
                    ArrayList<String> folderFailIdList = null;
                    if (responseBean != null) {
                        classroomFailIdList = responseBean.getClassroomIds();
                        folderFailIdList = responseBean.getFolderIds();
                    }

                    classListPresenter.collectedSuccessCallBack(packageId, folderIds, classroomIds, checkClassMap, classroomFailIdList, folderFailIdList, result.getMsg());
                } else {
                    classListPresenter.callBackHasError(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG,"收藏课堂:code=" + code + ",msg=" + msg);
                classListPresenter.callBackHasError(code, msg);
            }
        });

    }

    /**
     * Appends one id per map value followed by a comma, then drops the final comma. For example,
     * values with classroom ids 7 and 9 give "7,9", in HashMap iteration order, which is not
     * fixed. An empty map gives "".
     */
    private String getIds(HashMap<String, ClassRoomDetail> idsMap, boolean isFolder) {
        StringBuilder osb = new StringBuilder();
        Collection<ClassRoomDetail> classRoomDetailList = idsMap.values();
        for (ClassRoomDetail one : classRoomDetailList) {
            osb.append(isFolder ? one.getFolderId() : one.getClassroomId());
            osb.append(",");
        }

        String examIds = "";
        if (osb.length() > 0) {
            osb.deleteCharAt(osb.length() - 1);
            examIds = osb.toString();
        }
        return examIds;
    }

    /**
     * Deletes one self-created course by folder id; code 200 hands back only that id, with no
     * per-id failure list, and any other code is logged and reported as an error.
     */
    @Override
    public void stuDeleteSelfCreateCourse(String itemFolderId) {
        // itemFolderId is used as the single folderIds value, without joining.
        String url = String.format(Locale.getDefault(), "/api/v2/studentRecycle/student/%s/delete",
                StudentClassRoomConfig.getInstance().getStudentId()) + "?folderIds=" + itemFolderId;

        HLog.d(TAG,"删除课堂:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean result) {
                if (result.getCode() == 200) {
                   classListPresenter.deleteSelfCourseSuccess(itemFolderId);
                } else {
                    HLog.d(TAG,"删除课堂失败:code=" + result.getCode() + ",msg=" + result.getMsg());
                    classListPresenter.callBackHasError(result.getCode(), result.getMsg());

                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG,"删除课堂失败:code=" + code + ",msg=" + msg);
                classListPresenter.callBackHasError(code, msg);
            }
        });
    }
}
