/*
 * Fetches a task's event and student lists, and one student's class record, over HTTP; subclasses
 * supply the task URL, the classroom id, the desktop id and the result callback. Each response
 * passes through AbstractRequestCallBack, so only a body with code 200 reaches the onSuccess
 * methods here. Results go to getTaskSuccess or getStuClassRecord, and a failure from either
 * request goes to getTaskFailed together with the callback's HTTP message.
 */
package com.xh.classrecord.common;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.bean.ClassRecordBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseClassRecordModel {
    protected static final String TAG = "BaseClassRecordModel";

    /**
     * Receives the results of both requests; both kinds of failure share getTaskFailed.
     */
    public interface ClassRecordCallback {
        void getTaskSuccess(ClassRecordBean.Data data);

        void getTaskFailed(int code, String msg, String msgCode);

        void getStuClassRecord(StuClassRecordDetailBean.Data data, boolean isScore);
    }

    public abstract String getTaskUrl(String taskId);

    public abstract String getClassRoomId();

    public abstract String getDesktopId(int stuId);

    /**
     * 获取base路由下 任务详情底图 和左侧学生栏 列表
     * 参数 根据老师或者学生
     *
     * getTaskUrl ---> getCallBack
     */
    public void getTaskDetail(String taskId) {
        // Only page 1 with a size of 499 is requested, so entries past the first 499 are never
        // fetched by this method.
        Map<String, Object> request_body = new HashMap<>();
        request_body.put("page", 1);
        request_body.put("size", 499);
        HLog.d(TAG, "请求url: " + getTaskUrl(taskId));
        HttpBusinessBaseReq.baseHttpMapRequest(
                "",
                HttpRequest.RequestMethod.GET,
                getTaskUrl(taskId),
                request_body,
                true,
                new AbstractRequestCallBack<ClassRecordBean>() {
                    @Override
                    public void onSuccess(ClassRecordBean result) {
                        result.toString();
                        // A body without data stops here, and getCallBack is told of neither a
                        // success nor a failure.
                        if (result.getData() == null) {
                            return;
                        }
                        getCallBack().getTaskSuccess(result.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        getCallBack().getTaskFailed(code, msg, getHttpMsg());
                        HLog.d(TAG, " 获取底图和左侧学生栏失败  " +
                                "code: " + code + "msg: " + msg);
                    }
                });
    }

    public void getStuDetail(String taskId, int stuId, final boolean isScore) {
        // Fills the path with the student id, the classroom id, the desktop id for that student
        // and the task id; %s formats the int student id as decimal text.
        String path = String.format(Locale.getDefault(), "/api/v4/students/%s/classrooms/%s/desktops/%s/tasks/%s/class_records", stuId, getClassRoomId(), getDesktopId(stuId), taskId);
        String stuDetailUrl = path;
        // The currentUserId query value comes from the student config on a student client and from
        // the classroom user id on a teacher client.
        if (!RoleJudgmentHelper.getInstance().isTeacherClient()) {
            //学生端
            stuDetailUrl = stuDetailUrl + "?currentUserId=" + StudentClassRoomConfig.getInstance().getStudentId();
        } else {
            //老师端
            stuDetailUrl = stuDetailUrl + "?currentUserId=" + ClassRoomConfig.getInstance().getUserId();
        }
        HLog.d(TAG, "请求url: /api/v4/students/%s/classrooms/%s/desktops/%s/tasks/%s/class_records");
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.GET,
                stuDetailUrl,
                null,
                new AbstractRequestCallBack<StuClassRecordDetailBean>() {

                    @Override
                    public void onSuccess(StuClassRecordDetailBean stuClassRecordDetailBean) {
                        stuClassRecordDetailBean.toString();
                        getCallBack().getStuClassRecord(
                                stuClassRecordDetailBean.getData(),
                                isScore);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        getCallBack().getTaskFailed(code, msg, getHttpMsg());
                    }

                }
        );
    }

    /**
     * Read at each result, so the subclass chooses the receiver at response time.
     */
    public abstract ClassRecordCallback getCallBack();
}
