/*
 * Sends the student's search and join requests to the server and hands each result or error to the
 * presenter given at construction. queryClassRoom builds one GET URL from the student id and the
 * paging and filter arguments. For classroom search it maps the reply straight to a classroom
 * list; for task search it first strips every item's completedUserIdList from the raw JSON and
 * then maps it with Gson. Both branches mark the result as a refresh when page is 0. Every network
 * failure passes through HttpCallBackHandleHelper before callBackHasError.
 */
package com.xh.smartclassstu.searchclassroom.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.response.model.SearchTaskResponse;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclassstu.searchclassroom.presenter.ISearchClassRoomPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassRoomModel {

    /**
     * Receives every result and error; set once in the constructor and used inside the request
     * callbacks.
     */
    private ISearchClassRoomPresenter searchClassRoomPresenter;


    public SearchClassRoomModel(ISearchClassRoomPresenter searchClassRoomPresenter) {
        this.searchClassRoomPresenter = searchClassRoomPresenter;
    }


    /**
     * content goes into the query string unchanged, and the presenter in this package URL-encodes
     * it before calling. page is zero-based, and isClassroomSearch picks both the endpoint and the
     * response type.
     */
    public void queryClassRoom(String content, int page, int size, boolean isClassroomSearch, int type, int subject, long startTime, long endTime, boolean isPublic) {
        // Task search puts the student id in the path as well as in the userId parameter.
        String urlStr = isClassroomSearch ? "/api/v4/stu/search/classroom" : ("/api/v1/task/search/" + StudentClassRoomConfig.getInstance().getStudentId());
        String url = urlStr + "?userId=" + StudentClassRoomConfig.getInstance().getStudentId() + "&content=" + content + "&page=" + page +
                "&size=" + size + "&type=" + type + "&startTime=" + startTime + "&endTime=" + endTime;
        // subject is sent only for a non-public classroom search with a real value. Subject 3 with
        // isPublic false adds &subject=3, while 0 or -1 leave the filter out.
        if (subject != 0 && subject != -1 && !isPublic && isClassroomSearch) {
            url += "&subject=" + subject;
        }
        ZhLog.log(url);
        if (isClassroomSearch) {
            // isPublic is appended only here, so a task search never sends it.
            url += "&isPublic=" + isPublic;
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ClassRoomListResponseBean>() {
                @Override
                public void successCallBack(ClassRoomListResponseBean response) {
                    // A 200 in the body's code field counts as success; any other code reaches the
                    // presenter with the server message.
                    if (response.getCode() == 200) {
                        // Page 0 tells the presenter to replace its list; any later page, such as
                        // 2, is appended.
                        boolean refresh = page == 0;
                        searchClassRoomPresenter.callBackQueryClassRoomDetails(refresh, response.getData());
                    } else {
                        searchClassRoomPresenter.callBackHasError(response.getCode(), response.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                    searchClassRoomPresenter.callBackHasError(code, msg);
                }
            });
        } else {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String response) {
                    // If the body is not JSON, jsonObject stays null and is handled as a failure
                    // below. If data or page is missing, the exception is caught after parsing,
                    // and the object is mapped without further stripping.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("page");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArray.getJSONObject(i).remove("completedUserIdList");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        // Sends bad data through the same error handling as a network failure,
                        // with code -1.
                        failedCallBack(-1, "数据异常");
                        return;
                    }
                    SearchTaskResponse responseBean = GsonUtil.fromJson(SearchTaskResponse.class, jsonObject.toString());
                    if (responseBean.getCode() == 200) {
                        boolean refresh = page == 0;
                        searchClassRoomPresenter.callBackQueryTask(refresh, responseBean.getData());
                    } else {
                        searchClassRoomPresenter.callBackHasError(responseBean.getCode(), responseBean.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                    searchClassRoomPresenter.callBackHasError(code, msg);
                }
            });
        }
    }

    /**
     * Asks to join the given classroom for the current student. On success the same
     * ClassRoomDetail goes to applySuccess, so the view knows which item was accepted.
     */
    public void applyJoinClassRoom(ClassRoomDetail classRoomDetail) {
        final String url = "/api/v1/stu/apply/classroom?userId=" + StudentClassRoomConfig.getInstance().getStudentId() + "&classroomId=" + classRoomDetail.getClassroomId();
        ZhLog.log(url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean response) {
                if (response.getCode() == 200) {
                    searchClassRoomPresenter.applySuccess(classRoomDetail);
                } else {
                    searchClassRoomPresenter.callBackHasError(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                searchClassRoomPresenter.callBackHasError(code, msg);
            }
        });
    }
}
