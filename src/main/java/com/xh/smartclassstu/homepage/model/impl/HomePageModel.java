/*
 * Sends the student's classroom-list and hide/restore requests to the server and reports the
 * results to the presenter given at construction. Both methods build a GET URL from a fixed path
 * plus query parameters, always including the current student id from StudentClassRoomConfig. A
 * response code of 200 goes to the matching success callback on the presenter. Any other code, or
 * a transport failure, ends in callBackHasError, with transport failures first passed to the
 * shared error helper.
 */
package com.xh.smartclassstu.homepage.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclassstu.homepage.model.IHomePageModel;
import com.xh.smartclassstu.homepage.presenter.IHomePagePresenter;

public class HomePageModel implements IHomePageModel {
    /**
     * Receives every result from both requests; the callbacks call it without a null check, so it
     * has to be set.
     */
    private IHomePagePresenter homePagePresenter;

    public HomePageModel(IHomePagePresenter homePagePresenter) {
        this.homePagePresenter = homePagePresenter;
    }

    @Override
    public void getClassList(final int page, int size, final int isVisible, String filters) {
        // Parameters are appended exactly as given, e.g. page 0, size 20, isVisible 0 and filters
        // "x" yield the query userId=<student id>&page=0&size=20&isVisible=0&filters=x.
        String url = "/api/v1/stu/classroom/page"
                + "?userId=" + StudentClassRoomConfig.getInstance().getStudentId()
                + "&page=" + page
                + "&size=" + size
                + "&isVisible=" + isVisible
                + "&filters=" + filters;
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url, null,
                new BaseRequestCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void successCallBack(ClassRoomListResponseBean branch) {
                        if (branch.getCode() == 200) {
                            // Page 0 is reported as a refresh, which makes the view replace its
                            // list; any later page is reported as more data to append.
                            homePagePresenter.callBackClassRoomList(page == 0, isVisible, branch.getData());
                        } else {
                            homePagePresenter.callBackHasError(branch.getCode(), branch.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures go to the shared error helper before the presenter,
                        // so both the helper's handling and the view's error display run.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        homePagePresenter.callBackHasError(code, msg);
                    }
                });

    }

    @Override
    public void hiddleOrDisplayClassRoom(final ClassRoomDetail classRoomDetail, final boolean display) {
        String url;
        // A true display flag selects the restore endpoint and false the hide endpoint; both take
        // the same userId and classroomId query.
        if (display) {
            url = "/api/v1/stu/display/classroom";
        } else {
            url = "/api/v1/stu/hidden/classroom";
        }
        url = url + "?userId="
                + StudentClassRoomConfig.getInstance().getStudentId()
                + "&classroomId="
                + classRoomDetail.getClassroomId();
        ZhLog.log(url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean branch) {
                        if (branch.getCode() == 200) {
                            // Echoes back the same classroom and flag that were sent, so the view
                            // knows which row succeeded and in which direction.
                            homePagePresenter.hiddleOrDisplayClassRoomSuccess(classRoomDetail, display);
                        } else {
                            homePagePresenter.callBackHasError(branch.getCode(), branch.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        homePagePresenter.callBackHasError(code, msg);
                    }
                });
    }

}
