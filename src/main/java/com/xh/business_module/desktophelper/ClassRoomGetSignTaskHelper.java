/*
 * Fetches the current roll-call (sign) task for a desktop from the server and hands it to a
 * listener. getSignTaskDetail takes the user and classroom ids from the teacher or student config,
 * depending on the client role, and builds a GET path. On a 200 reply it saves the first returned
 * task through TaskDetailDaoHelper, passes it to the listener, then reports the attend-class flag.
 * The listener lives in a field shared with the setter, so the reply goes to whichever listener is
 * set when it arrives.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.AttentSignDataResponseBean;
import com.xh.responsebean.AttentSignResponseBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 获取点到任务
 */
public class ClassRoomGetSignTaskHelper {
    /**
     * Written by getSignTaskDetail and by the setter and read inside the HTTP callback, so
     * replacing it before the reply arrives redirects the result.
     */
    private IGetSignTaskListener mIGetSignTaskListener;

    private static ClassRoomGetSignTaskHelper classRoomGetSignTaskHelper;

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static synchronized ClassRoomGetSignTaskHelper getInstance() {
        if (classRoomGetSignTaskHelper == null) {
            synchronized (ClassRoomGetSignTaskHelper.class) {
                if (classRoomGetSignTaskHelper == null) {
                    classRoomGetSignTaskHelper = new ClassRoomGetSignTaskHelper();
                }
            }
        }
        return classRoomGetSignTaskHelper;
    }

    public IGetSignTaskListener getIGetSignTaskListener() {
        return mIGetSignTaskListener;
    }

    public void setIGetSignTaskListener(IGetSignTaskListener IGetSignTaskListener) {
        this.mIGetSignTaskListener = IGetSignTaskListener;
    }

    // 云课堂App不需要获取点到任务
    public void getSignTaskDetail(String deskId, IGetSignTaskListener signTaskListener) {
        // In the cloud-classroom app the method returns before storing the listener, so neither
        // callback fires.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            return;
        }
        mIGetSignTaskListener = signTaskListener;
        boolean teacherClient = RoleJudgmentHelper.getInstance().isTeacherClient();
        int userId;
        String classRoomId;
        // Teachers use the ClassRoomConfig user id and students the StudentClassRoomConfig student
        // id; the matching config also supplies the classroom id.
        if (teacherClient) {
            userId = ClassRoomConfig.getInstance().getUserId();
            classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
            classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        }
        // For example userId 12, classroom "c1" and desk "d1" give
        // "/api/v4/sign/users/12/classrooms/c1/desktop/d1/sign".
        String url = String.format(Locale.getDefault(), "/api/v4/sign/users/%d/classrooms/%s/desktop/%s/sign", userId, classRoomId, deskId);

        // 学生端正式一对一课堂使用 signNotIn 接口
        if (!teacherClient
                && StudentClassRoomConfig.getInstance().isFormalToOne()) {
            // Replaces the default path. With the same example ids it becomes
            // "/api/v4/students/12/classrooms/c1/desktops/d1/signType/1/signNotIn", with the sign
            // type fixed at 1.
            url = String.format(Locale.getDefault(),
                    "/api/v4/students/%d/classrooms/%s/desktops/%s/signType/%d/signNotIn", userId, classRoomId, deskId, 1);
        }
        ZhLog.operLogToSave("获取点到任务:"+url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<AttentSignResponseBean>() {
            @Override
            public void successCallBack(AttentSignResponseBean data) {
                HLog.d("wwww", "bean: " + data.toString());
                if (data.getCode() == 200) {
                    AttentSignDataResponseBean dataResponseBean = data.getData();
                    if (dataResponseBean != null) {
                        ArrayList<TaskDetail> detailList = dataResponseBean.getTasks();
                        // Only the first task in the list is saved and reported, and later tasks
                        // are ignored. An empty or null list skips this step, but the attend-class
                        // callback below still runs.
                        if (!Utils.isListEmpty(detailList)) {
                            if (mIGetSignTaskListener != null) {
                                TaskDetail detail = detailList.get(0);

                                // The task is written to the local database before the listener is
                                // called, so it is already stored when the listener runs.
                                TaskDetailDaoHelper.getInstance().insert(detail);
                                mIGetSignTaskListener.callBackSignTaskDetail(detail);
                            }
                        }

                        // Runs whenever the data block is present, with or without tasks; a 200
                        // reply with a null data block produces no callback at all.
                        if (mIGetSignTaskListener != null) {
                            mIGetSignTaskListener.callBackAttendClass(dataResponseBean.getAttendClass());
                        }
                    }
                } else {
                    // Code and message are joined without a separator, so 500 and "error" show as
                    // "500error". The listener gets nothing on this path.
                    ToastUtils.showShort(data.getCode() + data.getMsg());
                    ZhLog.operLogToSave("获取要恢复的点到任务错误:" + data.getCode() + " msg:" + data.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                // On request failure the listener is not called either; the error is shown, logged
                // and passed to the shared HTTP error handler.
                ToastUtils.showShort(errCode + errMsg);
                ZhLog.operLogToSave("时间校验失败failedCallBack:" + errCode + " msg:" + errMsg);
                HttpCallBackHandleHelper.getInstance().doHandleError(errCode, errMsg, getHttpMsg(), null);
            }
        });
    }

    /**
     * Only callBackSignTaskDetail must be implemented; callBackAttendClass defaults to doing
     * nothing.
     */
    public interface IGetSignTaskListener {
        void callBackSignTaskDetail(TaskDetail taskDetail);
        // 是否上课签到过
        default void callBackAttendClass(int attendClass){}
    }
}
