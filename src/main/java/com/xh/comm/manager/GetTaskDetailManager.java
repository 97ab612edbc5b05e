/*
 * Fetches task details with GET requests, for students (a regular task or a raise-hand task) and
 * for teachers (a regular task or a material task), and hands each result to an observer interface
 * specific to that request. Each request method first stores its observer in a field, then builds
 * the path from the bean's ids, logs it and sends through HttpBusinessBaseReq. The callback reads
 * the observer from that field instead of the argument. A body with code 200 goes to
 * successCallBack, and any other code goes to failedCallBack with the body's code and message.
 * Failures from the HTTP layer go first to HttpCallBackHandleHelper, then to failedCallBack.
 */
package com.xh.comm.manager;

import com.xh.business_module.db.MaterialTaskDetailBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.request.BaseStuReqBean;
import com.xh.stu.bean.request.StuGetTaskDetailBean;
import com.xh.stu.bean.result.RaiseHandTaskDataBean;
import com.xh.stu.bean.result.RaiseHandTaskDetailResBean;
import com.xh.tea.bean.req.TeaGetTaskDetailBean;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

/**
 * 获取作业详情管理类
 */
public class GetTaskDetailManager {


    private static final String TAG = "GetTaskDetailManager";

    /**
     * Created on the first getInstance call and shared by every caller, so the observer fields
     * below are shared too.
     */
    private static GetTaskDetailManager instance;

    public static GetTaskDetailManager getInstance() {
        if (instance == null) {
            instance = new GetTaskDetailManager();
        }
        return instance;
    }

    private GetTaskDetailManager() {

    }

    /**
     * Receives the result of stuGetTaskDetail: the whole response bean on code 200, otherwise a
     * code and message.
     */
    public interface StuGetTaskDetailResultObserver {

        void successCallBack(SimpleTaskDetailBean bean);

        void failedCallBack(int code, String msg);
    }


    /**
     * On success this gets only the data part of the raise-hand response, not the wrapper with
     * code and msg.
     */
    public interface StuGetRaiseHandTaskDetailObserver {
        void successCallBack(RaiseHandTaskDataBean bean);

        void failedCallBack(int code, String msg);
    }


    public interface TeaGetTaskDetailResultObserver {

        void successCallBack(SimpleTaskDetailBean bean);

        void failedCallBack(int code, String msg);
    }

    /**
     * Material results arrive as MaterialTaskDetailBean, even though the request path equals the
     * teacher task path.
     */
    public interface TeaGetMaterialDetailResultObserver {

        void successCallBack(MaterialTaskDetailBean bean);

        void failedCallBack(int code, String msg);
    }

    /**
     * One slot per request kind. A second call of the same kind before the first reply replaces
     * the slot, so both replies reach the newer observer; different kinds never overwrite each
     * other.
     */
    private StuGetTaskDetailResultObserver mStuGetTaskDetailResultObserver;

    private StuGetRaiseHandTaskDetailObserver mStuGetRaiseHandTaskDetailObserver;

    private TeaGetTaskDetailResultObserver mTeaGetTaskDetailResultObserver;

    private TeaGetMaterialDetailResultObserver mMaterialDetailResultObserver;

    /**
     * Path example: user 7, classroom 12, desktop 3 and task 99 give
     * /api/v2/students/7/classrooms/12/desktops/3/tasks/99; the bean is also handed to the
     * request.
     */
    public void stuGetTaskDetail(StuGetTaskDetailBean bean, StuGetTaskDetailResultObserver resultObserver) {
        mStuGetTaskDetailResultObserver = resultObserver;
        String url = String.format(Locale.getDefault(),
                "/api/v2/students/%s/classrooms/%s/desktops/%s/tasks/%s",
                bean.getUserId(),
                bean.getClassroomId(),
                bean.getDesktopId(),
                bean.getTaskId());
        XHLog.d(TAG, "请求url: " + url + " 请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, bean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            @Override
            public void successCallBack(SimpleTaskDetailBean bean) {
                // Server code 200 means success; any other code, for example 401 with its msg, is
                // reported through failedCallBack with the body's values.
                if (bean.getCode() == 200) {
                    if (mStuGetTaskDetailResultObserver != null) {
                        mStuGetTaskDetailResultObserver.successCallBack(bean);
                    }
                } else {
                    if (mStuGetTaskDetailResultObserver != null) {
                        mStuGetTaskDetailResultObserver.failedCallBack(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The shared helper handles the error first, using this request's getHttpMsg();
                // the observer is notified only afterwards.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                if (mStuGetTaskDetailResultObserver != null) {
                    mStuGetTaskDetailResultObserver.failedCallBack(code, msg);
                }
            }
        });
    }


    /**
     * Uses a fixed v1 path with no ids formatted into it; only the bean is passed along with the
     * path.
     */
    public void stuGetRaiseHandTaskDetail(BaseStuReqBean bean, StuGetRaiseHandTaskDetailObserver mStuGetRaiseHandTaskDetailObserver) {
        this.mStuGetRaiseHandTaskDetailObserver = mStuGetRaiseHandTaskDetailObserver;
        XHLog.d(TAG, "请求url: /api/v1/stu/classroom/taskDetail 请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/stu/classroom/taskDetail", bean, new BaseRequestCallBack<RaiseHandTaskDetailResBean>() {
            @Override
            public void successCallBack(RaiseHandTaskDetailResBean bean) {
                if (bean.getCode() == 200) {
                    // Qualified with GetTaskDetailManager.this because the enclosing method's
                    // parameter has the same name; without it the callback would read the captured
                    // parameter, not the field that a later call may replace.
                    if (GetTaskDetailManager.this.mStuGetRaiseHandTaskDetailObserver != null) {
                        GetTaskDetailManager.this.mStuGetRaiseHandTaskDetailObserver.successCallBack(bean.getData());
                    }
                } else {
                    if (GetTaskDetailManager.this.mStuGetRaiseHandTaskDetailObserver != null) {
                        GetTaskDetailManager.this.mStuGetRaiseHandTaskDetailObserver.failedCallBack(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                if (GetTaskDetailManager.this.mStuGetRaiseHandTaskDetailObserver != null) {
                    GetTaskDetailManager.this.mStuGetRaiseHandTaskDetailObserver.failedCallBack(code, msg);
                }
            }
        });
    }


    /**
     * Same flow as stuGetTaskDetail, but under the teachers path and reporting to the teacher
     * observer slot.
     */
    public void teaGetTaskDetail(TeaGetTaskDetailBean bean, TeaGetTaskDetailResultObserver resultObserver) {
        mTeaGetTaskDetailResultObserver = resultObserver;
        String url = String.format(Locale.getDefault(),
                "/api/v2/teachers/%s/classrooms/%s/desktops/%s/tasks/%s",
                bean.getUserId(),
                bean.getClassroomId(),
                bean.getDesktopId(),
                bean.getTaskId());
        XHLog.d(TAG, "请求url: " + url + " 请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, bean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            @Override
            public void successCallBack(SimpleTaskDetailBean bean) {
                if (bean.getCode() == 200) {
                    if (mTeaGetTaskDetailResultObserver != null) {
                        mTeaGetTaskDetailResultObserver.successCallBack(bean);
                    }
                } else {
                    if (mTeaGetTaskDetailResultObserver != null) {
                        mTeaGetTaskDetailResultObserver.failedCallBack(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                if (mTeaGetTaskDetailResultObserver != null) {
                    mTeaGetTaskDetailResultObserver.failedCallBack(code, msg);
                }
            }
        });
    }


    /**
     * Requests the same teachers task path as teaGetTaskDetail, but parses the reply as
     * MaterialTaskDetailBean and reports to its own observer slot.
     */
    public void teaGetMaterialTaskDetail(TeaGetTaskDetailBean bean, TeaGetMaterialDetailResultObserver resultObserver) {
        mMaterialDetailResultObserver = resultObserver;
        String url = String.format(Locale.getDefault(),
                "/api/v2/teachers/%s/classrooms/%s/desktops/%s/tasks/%s",
                bean.getUserId(),
                bean.getClassroomId(),
                bean.getDesktopId(),
                bean.getTaskId());
        XHLog.d(TAG, "请求url: /api/v2/teachers/%s/classrooms/%s/desktops/%s/tasks/%s" + " 请求参数: " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, bean, new BaseRequestCallBack<MaterialTaskDetailBean>() {
            @Override
            public void successCallBack(MaterialTaskDetailBean bean) {
                // Same 200 rule as the other requests; the whole material bean is passed on, not
                // just its data.
                if (bean.getCode() == 200) {
                    if (mMaterialDetailResultObserver != null) {
                        mMaterialDetailResultObserver.successCallBack(bean);
                    }
                } else {
                    if (mMaterialDetailResultObserver != null) {
                        mMaterialDetailResultObserver.failedCallBack(bean.getCode(), bean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                if (mMaterialDetailResultObserver != null) {
                    mMaterialDetailResultObserver.failedCallBack(code, msg);
                }
            }
        });
    }
}
