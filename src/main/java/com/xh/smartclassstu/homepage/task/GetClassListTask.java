/*
 * Requests a page of the current student's classrooms with a GET call whose path contains the
 * student id. The result goes to the listener stored by the latest getClassList call, with
 * isRefresh true when the request offset is 0. A body code other than 200 and a transport failure
 * both end in callBackHasError. clearTaskCallBack drops the listener, so responses arriving later
 * are ignored.
 */
package com.xh.smartclassstu.homepage.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomListResponseBean;

import java.util.Locale;

/**
 * description：获取当前课堂列表的网络任务类
 */
public class GetClassListTask {

    /**
     * Replaced on each getClassList call and read again when a response arrives, not captured at
     * request time.
     */
    private OnTaskCallBackListener taskCallBackListener;


    /**
     * 使用回调在界面中再通知更新界面数据
     */
    public interface OnTaskCallBackListener {
        void callBackHasError(boolean isRefresh, int code, String msg);

        void callBackClassRoomList(boolean isRefresh, ClassRoomListResponseBean.ClassListResponseBean classList);
    }


    /**
     * 获取课堂列表
     *
     * @param requestBean 传入的listBean参数
     */
    public void getClassList(final ClassListRequestBean requestBean, final OnTaskCallBackListener taskCallBackListener) {
        this.taskCallBackListener = taskCallBackListener;
        // For example, student id 42 gives "/api/v4/students/42/classrooms/".
        String requestUrl = String.format(Locale.getDefault(), "/api/v4/students/%d/classrooms/", StudentClassRoomConfig.getInstance().getStudentId());
        HLog.d("fzl", "获取列表url=" + requestUrl + "，bean=" + requestBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, requestUrl, requestBean, new BaseRequestCallBack<ClassRoomListResponseBean>() {
            @Override
            public void successCallBack(ClassRoomListResponseBean responseBean) {

                // The transport succeeded, but only body code 200 counts as data; any other code
                // goes to the error callback with the body's code and message.
                if (responseBean.getCode() == 200) {
                    ZhLog.logNoToSave("获取到数据:" + GsonUtil.toJsonStr(responseBean));

                    // The field is read at callback time so that clearTaskCallBack also stops
                    // delivery for requests already in flight.
                    OnTaskCallBackListener listener = GetClassListTask.this.taskCallBackListener;
                    if (listener != null) {
                        // Offset 0 marks the first page (refresh), while a nonzero offset such as
                        // 20 marks loading more.
                        listener.callBackClassRoomList(requestBean.getOffset() == 0, responseBean.getData());
                    }
                } else {
                    OnTaskCallBackListener listener = GetClassListTask.this.taskCallBackListener;
                    if (listener != null) {
                        listener.callBackHasError(requestBean.getOffset() == 0, responseBean.getCode(), responseBean.getMsg());
                    }
                }

            }

            @Override
            public void failedCallBack(int status, String msg) {

                OnTaskCallBackListener listener = GetClassListTask.this.taskCallBackListener;
                if (listener != null) {
                    // Here the transport status is passed in place of a body code.
                    listener.callBackHasError(requestBean.getOffset() == 0, status, msg);
                }
                ZhLog.log("获取课堂数据失败:" + status + msg);
            }
        });
    }


    /**
     * 清除回调监听，在View销毁时调用
     */
    public void clearTaskCallBack() {
        taskCallBackListener = null;
    }

}
