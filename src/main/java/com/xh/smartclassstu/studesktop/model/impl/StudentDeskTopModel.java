/*
 * Fetches classroom desktops, a desktop's task list and the most recent task from the server with
 * HTTP GET, and hands each result to the presenter given in the constructor. Task lists are first
 * merged into the local task database on a background task: the returned page is inserted, then
 * the change list deletes or updates rows. The whole list is then read back from the database, so
 * the presenter gets the stored list rather than the raw response. Non-200 codes and transport
 * failures both go to callBackError, and transport failures pass through the shared HTTP error
 * helper first.
 */
package com.xh.smartclassstu.studesktop.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.responsebean.StuClassDetailResponseBean;
import com.xh.responsebean.TaskDetailLossResponseBean;
import com.xh.responsebean.TaskDetailOperResponseBean;
import com.xh.responsebean.TaskDetailResponseBean;
import com.xh.responsebean.TaskDetailResponseDataBean;
import com.xh.smartclassstu.studesktop.model.IStudentDeskTopModel;
import com.xh.smartclassstu.studesktop.presenter.IStudentDeskTopPresenter;

import java.util.ArrayList;

public class StudentDeskTopModel implements IStudentDeskTopModel {
    /**
     * Receives every result and error from the three requests; the model keeps no other screen
     * state.
     */
    private IStudentDeskTopPresenter studentDeskTopPresenter;
    //查询
    private TaskDetailDaoHelper taskDetailDaoHelper = TaskDetailDaoHelper.getInstance();

    public StudentDeskTopModel(IStudentDeskTopPresenter studentDeskTopPresenter) {
        this.studentDeskTopPresenter = studentDeskTopPresenter;
    }

    @Override
    public void getClassRoomDetail(String classRoomId) {
        // The student id comes from the classroom config and is appended as is, e.g. studentId
        // "s1" and classRoomId "c9" give
        // "/api/v1/stu/classroom/single/with/ip?userId=s1&classroomId=c9".
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("/api/v1/stu/classroom/single/with/ip")
                .append("?userId=").append(StudentClassRoomConfig.getInstance().getStudentId())
                .append("&classroomId=").append(classRoomId);

        String url = urlBuilder.toString();

        HLog.d("StudentDeskTopModel", "getClassRoomDetail: url = " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StuClassDetailResponseBean>() {
            @Override
            public void successCallBack(StuClassDetailResponseBean bean) {
                if (bean.getCode() == 200) {
                    StuClassDetailDataResponseBean data = bean.getData();
                    // The broadcast is sent before the null check, so listeners of
                    // "student_update_attendclass_time" also get a null payload when a 200
                    // response carries no data.
                    ContextMessage.sendMsg("student_update_attendclass_time", data);
                    if (data != null) {
                        //回调
                        studentDeskTopPresenter.callBackClassRoomDetail(data.getDesktops(), data.getTeaIP(), data.getHasNewMsg());
                    } else {
                        // Code -1 marks the local case of a 200 response with no data; the
                        // server's desc is still passed along.
                        studentDeskTopPresenter.callBackError(-1, "对象为空", bean.getDesc());
                    }
                } else {
                    //服务器错误信息
                    studentDeskTopPresenter.callBackError(bean.getCode(), bean.getMsg(), bean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // The shared helper handles the failure first, then the presenter still gets the
                // error, with an empty description.
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                //回调错误信息
                studentDeskTopPresenter.callBackError(errorCode, errorMsg, "");
            }
        });
    }

    @Override
    public void getAllTaskListByDeskTopId(int index, String desktopId) {

        //查询新任务的第一个导入createTime
        long limitStamp = TaskDetailDaoHelper.getInstance().queryNewestTaskCreateTime(desktopId);

        // The newest createTime already stored for this desktop is sent as limitStamp, and page 0
        // with size 10000 asks for the list as a single page.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("/api/v1/stu/desktop/task/list")
                .append("?userId=").append(StudentClassRoomConfig.getInstance().getStudentId())
                .append("&desktopId=").append(desktopId)
                .append("&limitStamp=").append(limitStamp)
                .append("&page=0&size=10000");

        final String url = urlBuilder.toString();

        ZhLog.log(url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailResponseBean>() {
            @Override
            public void successCallBack(TaskDetailResponseBean bean) {
                if (bean.getCode() == 200) {
                    //成功

                    //对请求到的数据进行存库，或从数据库中取出数据
                    new AbstractRxAsyncTask<ArrayList<TaskDetail>>() {
                        @Override
                        protected ArrayList<TaskDetail> call() {
                            // When data is null nothing is stored, but the database is still read
                            // below, so the presenter still gets the stored list.
                            if (bean.getData() != null) {
                                //数据库操作存库
                                TaskDetailDaoHelper.getInstance().insert(bean.getData().getPage());

                                // The change list runs after the insert, so a delete or update can
                                // act on a row that was just inserted from the same response.
                                ArrayList<TaskDetailOperResponseBean> changeList = bean.getData().getChangeList();
                                //更新所选任务
                                if (changeList != null) {
                                    for (TaskDetailOperResponseBean taskDetailOperResponseBean : changeList) {
                                        // Operate 1 deletes by task id; any other value updates
                                        // the row from the carried task.
                                        if (taskDetailOperResponseBean.getOperate() == 1) {
                                            //执行删除模型操作
                                            taskDetailDaoHelper.deleteTaskByTaskId(taskDetailOperResponseBean.getTaskId());
                                        } else {
                                            //更新数据库中的数据
                                            taskDetailDaoHelper.updateTaskDetail(taskDetailOperResponseBean.getTask());
                                        }
                                    }
                                }
                            }

                            //从数据库中查询任务列表
                            ArrayList<TaskDetail> taskDetails = TaskDetailDaoHelper.getInstance().queryAllTaskByDescCreateTime(desktopId);

                            // A null query result becomes an empty list so onResult can call
                            // size() and the presenter never gets null.
                            return taskDetails == null ? new ArrayList<TaskDetail>() : taskDetails;
                        }

                        @Override
                        protected void onResult(ArrayList<TaskDetail> taskDetailList) {
                            ZhLog.log("获取到数据:" + taskDetailList.size());
                            studentDeskTopPresenter.callBackTaskDetailListBean(taskDetailList);
                        }
                    }.execute();
                } else {
                    //失败後的信息回调
                    studentDeskTopPresenter.callBackError(bean.getCode(), bean.getMsg(), bean.getDesc());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                //回调错误信息
                studentDeskTopPresenter.callBackError(errorCode, errorMsg, "");
            }
        });
    }

    @Override
    public void getCurrentNewTask() {
        // With no stored task for the current classroom, the method returns without a request and
        // without any presenter callback.
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailByClassRoomId(StudentClassRoomConfig.getInstance().getClassRoomId());
        if (taskDetail == null) {
            return;
        }
        StringBuilder urlBuilder = new StringBuilder();
        // The three query values come from the config and the stored task, e.g.
        // "/api/v1/recent/task?userId=s1&classroomId=c9&taskId=t3".
        urlBuilder.append("/api/v1/recent/task")
                .append("?userId=").append(StudentClassRoomConfig.getInstance().getStudentId())
                .append("&classroomId=").append(StudentClassRoomConfig.getInstance().getClassRoomId())
                .append("&taskId=").append(taskDetail.getTaskId());

        String url = urlBuilder.toString();
        ZhLog.log("获取新任务:" + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<TaskDetailLossResponseBean>() {
            @Override
            public void successCallBack(TaskDetailLossResponseBean bean) {
                // The data is passed on without a null check, and server errors here go out with
                // an empty description instead of desc.
                if (bean.getCode() == 200) {
                    //收到新任务回调
                    studentDeskTopPresenter.callBackTaskDetail(bean.getData());
                } else {
                    //服务器错误信息
                    studentDeskTopPresenter.callBackError(bean.getCode(), bean.getMsg(), "");
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(errorCode, errorMsg, getHttpMsg(), null);
                //回调错误信息
                studentDeskTopPresenter.callBackError(errorCode, errorMsg, "");
            }
        });
    }

}
