/*
 * Student-side model that makes the question-list HTTP GET requests and hands each result to the
 * presenter given at construction. Each call builds its URL from ids held by
 * StudentClassRoomConfig plus the task id. On code 200 it passes the response data to the
 * presenter. On any other code, or when the request fails, it passes the code and message instead.
 * Only the paged list call shows and hides the progress dialog.
 */
package com.xh.new_wenda.stu.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.new_wenda.common.bean.WendaSingleInfoResBean;
import com.xh.new_wenda.common.bean.WendaStatusOverviewResBean;
import com.xh.new_wenda.stu.model.IStuWendaListModel;
import com.xh.new_wenda.stu.presenter.IStuWendaListPresenter;
import com.xh.new_wenda.tea.bean.WendaListResBean;

import java.util.Locale;

public class StuWendaListModel implements IStuWendaListModel {
    /**
     * Receives every result; only getWendaSingleInfo checks it for null, so the other two calls
     * need a non-null presenter.
     */
    private IStuWendaListPresenter presenter;

    public StuWendaListModel(IStuWendaListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getStuWendaList(String taskId, int pageIndex, int pageSize, int viewStatus) {
        String subUrl = String.format(Locale.getDefault(),"/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/questions",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                taskId);
        // viewStatus 2 sets collect=1 and viewStatus 0 sets filterSelf=1; any other value leaves
        // both at 0. Example: viewStatus 0, page 1, size 20 appends
        // ?page=1&size=20&collect=0&filterSelf=1.
        int isCollect = viewStatus == 2 ? 1 : 0;
        int isMyList = viewStatus == 0 ? 1 : 0;
        String url = subUrl + "?page=" + pageIndex + "&size=" + pageSize + "&collect=" + isCollect + "&filterSelf=" + isMyList ;
        HLog.d("xhhyj","学生端获取问答列表请求url: " +  url);
        // Both callbacks hide this dialog first, before the bean is read, so every finished
        // request clears it.
        CommonDialogHelper.getInstance().showProgress(true);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, null,new BaseRequestCallBack<WendaListResBean>() {

                    @Override
                    public void successCallBack(WendaListResBean bean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // A successful request can still carry an error in its body; any code
                        // other than 200 goes to the fail path with the body's code and message.
                        if (bean.getCode() == 200) {
                            HLog.d("xhhyj", "学生端获取问答列表成功");
                            presenter.getWendaListSuc(bean.getData());
                        } else {
                            HLog.d("xhhyj", "学生端获取问答列表失败code: " + bean.getCode() + "msg: " + bean.getMsg());
                            presenter.getWendaListFail(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        // Request failures use the same fail callback as body errors, so the
                        // presenter can tell them apart only by the code value.
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("xhhyj", "学生端获取问答列表失败code: " + errorCode + "msg: " + msg);
                        presenter.getWendaListFail(errorCode, msg);
                    }

                });
    }

    @Override
    public void getWendaStatusOverview(String taskId) {
        // Uses the users path rather than students and fixes classId at 0 in the query; no
        // progress dialog is shown for this call.
        String url = String.format(Locale.getDefault(),"/api/v1/users/%s/classrooms/%s/desktops/%s/tasks/%s/overview?classId=0",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                taskId);
        HLog.d("xhhyj","学生端获取问答任务概览请求url: " +  url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, null,new BaseRequestCallBack<WendaStatusOverviewResBean>() {

                    @Override
                    public void successCallBack(WendaStatusOverviewResBean bean) {
                        if (bean.getCode() == 200) {
                            HLog.d("xhhyj", "学生端获取问答任务概览成功");
                            presenter.getWendaStatusOverviewSuc(bean.getData());
                        } else {
                            HLog.d("xhhyj", "学生端获取问答任务概览失败code: " + bean.getCode() + "msg: " + bean.getMsg());
                            presenter.getWendaStatusOverviewFail(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d("xhhyj", "学生端获取问答任务概览失败code: " + errorCode + "msg: " + msg);
                        presenter.getWendaStatusOverviewFail(errorCode, msg);
                    }

                });
    }

    /**
     * @param pageId 问答题目Id
     */
    @Override
    public void getWendaSingleInfo(String taskId,int classId,String pageId) {
        // The first path segment is the classId argument rather than the student id used by the
        // other calls; the student id goes in currentUserId instead, and pageId fills the last
        // segment.
        String subUrl = String.format(Locale.getDefault(),"/api/v1/students/%s/classrooms/%s/desktops/%s/tasks/%s/questions/%s/single_info",
                classId,
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                taskId,pageId);
        // Logs only the path, because the query string is added on the next line.
        HLog.d("xhhyj","学生端单拉问答请求url: " +  subUrl);
        String url = subUrl + "?currentUserId=" + StudentClassRoomConfig.getInstance().getStudentId();

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                url, null, new BaseRequestCallBack<WendaSingleInfoResBean>() {
                    @Override
                    public void successCallBack(WendaSingleInfoResBean bean) {
                        if(bean.getCode() == 200){

                            HLog.d("xhhyj","学生端单拉问答成功 "+bean.toString());
                            // Guards against a null presenter passed to the constructor.
                            if (presenter != null) {
                                presenter.getWendaSingleInfoSuc(bean.getData());
                            }
                        }else{
                            HLog.d("xhhyj","学生端单拉问答失败code: " + bean.getCode() + "msg: " + bean.getMsg());
                            if (presenter != null) {
                                presenter.getWendaSingleInfoFail(bean.getCode(), bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d("xhhyj","老师端单拉问答失败code: " + errorCode + "msg: " + msg);
                        if (presenter != null) {
                            presenter.getWendaSingleInfoFail(errorCode, msg);
                        }
                    }
                });
    }
}
