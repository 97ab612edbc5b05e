/*
 * Wraps the two student-list HTTP calls: fetching the list for a desktop, and setting or clearing
 * attention on a student. Each call formats a URL template with the teacher, classroom and desktop
 * IDs from a request bean, stores the caller's observer in a field, and sends through
 * HttpBusinessBaseReq. Responses with code 200 go to the observer's success method; other codes
 * and transport failures go to its fail method. Because the observer is read from the field when
 * the response arrives, a later call or clearObserver changes where an earlier in-flight response
 * is delivered.
 */
package com.xh.studentlist.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.studentlist.bean.OperateAttentionReqBean;
import com.xh.studentlist.bean.StudentListReqBean;
import com.xh.studentlist.bean.StudentListResBean;

import java.util.Locale;

/**
 * 学生名单的信息接口管理者
 */
public class StudentListRequestManager {
    private static String QUESTION_ANSWER_V1 = "/api/v1";

    /**
     * Placeholders in order: %d is the teacher ID, then %s the classroom ID and %s the desktop ID,
     * all read from the request bean.
     */
    private static String QUERY_STUDENT_LIST_URL = QUESTION_ANSWER_V1 + "/teachers/%d/classrooms/%s/desktops/%s/interations";//查询学生列表的接口

    /**
     * Uses the same placeholders; the POST form of changeAttentionStatus appends ?stuId= to the
     * formatted path.
     */
    private static String CONFIRM_OR_CANCEL_ATTENTION_STUDENT_URL = QUESTION_ANSWER_V1 + "/teachers/%d/classrooms/%s/desktops/%s/interation/attention";//确认或取消关注被点击的学生信息

    private static final String TAG = "StudentListRequestManager";

    public interface IQueryStudentListObserver{
        void onQuerySuccess(String cacheDesktopId, StudentListResBean.DataBean data);
        void onQueryFail(int code,String msg);
    }

    public interface IChangeAttentionObserver{
        void onOperationSuccess(int stuId,boolean targetStatus);
        void onOperationFail(int code,String msg);
    }

    /**
     * Only one observer of each kind is held, and each request overwrites the previous one.
     */
    private IQueryStudentListObserver mIQueryStudentListObserver;
    private IChangeAttentionObserver mIChangeAttentionObserver;
    private static StudentListRequestManager instance;

    public static StudentListRequestManager getInstance(){
        if(instance == null){
            instance  = new StudentListRequestManager();
        }
        return instance;
    }

    private StudentListRequestManager(){

    }

    /**
     * 查询学生列表
     */
    public void queryStudentList(String cacheDesktopId, IQueryStudentListObserver queryStudentListObserver) {

        mIQueryStudentListObserver = queryStudentListObserver;

        // The request bean supplies the path IDs and is also passed to the request call.
        StudentListReqBean requestStudentListBean = new StudentListReqBean(cacheDesktopId);

        final String url = String.format(Locale.getDefault(),QUERY_STUDENT_LIST_URL,requestStudentListBean.getTeacherId(),requestStudentListBean.getClassroomId(),requestStudentListBean.getDesktopId());
        HLog.d(TAG, "请求 老师查询学生列表 请求url: " + url + " requestStudentListBean=" +requestStudentListBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, requestStudentListBean, new BaseRequestCallBack<StudentListResBean>() {
            @Override
            public void successCallBack(StudentListResBean resBean) {
                // A null response body triggers neither observer method, so the caller gets no
                // reply at all.
                if (resBean != null) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师查询学生列表成功，resBean：" + resBean);

                        if(mIQueryStudentListObserver!=null){
                            // cacheDesktopId is captured from the call and returned with the data,
                            // so the receiver can tell which desktop this list belongs to.
                            mIQueryStudentListObserver.onQuerySuccess(cacheDesktopId,resBean.getData());
                        }

                    } else {
                        HLog.d(TAG, "老师查询学生列表失败，resBean：" + resBean);
                        if(mIQueryStudentListObserver!=null){
                            mIQueryStudentListObserver.onQueryFail(resBean.getCode(),resBean.getMsg());
                        }

                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "老师查询学生列表失败，code：" + code + ",msg:" + msg);
                if(mIQueryStudentListObserver!=null){
                    mIQueryStudentListObserver.onQueryFail(code,msg);
                }
            }
        });
    }

    /**
     * 改变关注状态的接口
     * @param attentionStatus4Http 为 true 时以 POST 关注该学生，并通知学生
     */
    public void changeAttentionStatus(final int stuId, final boolean attentionStatus4Http, IChangeAttentionObserver changeAttentionObserver) {

        mIChangeAttentionObserver = changeAttentionObserver;

        OperateAttentionReqBean requestStudentListBean = new OperateAttentionReqBean(stuId);

        // OperateAttentionReqBean is built from stuId and supplies the teacher, classroom and
        // desktop IDs for the path.
        String conformCancelAttentionUrl = String.format(Locale.getDefault(), CONFIRM_OR_CANCEL_ATTENTION_STUDENT_URL,requestStudentListBean.getTeacherId(),requestStudentListBean.getClassroomId(),requestStudentListBean.getDesktopId());
        // Setting attention puts stuId in the query string; clearing attention leaves the URL
        // without it.
        if(attentionStatus4Http){
            conformCancelAttentionUrl = conformCancelAttentionUrl + "?stuId=" + stuId;
        }

        final String url = conformCancelAttentionUrl;
        HLog.d(TAG, "请求 老师改变关注状态 请求url: " + url + " attentionStatus=" + attentionStatus4Http + " requestStudentListBean=" +requestStudentListBean.toString());
        // When true, this is a POST with null data, e.g.
        // .../desktops/D/interation/attention?stuId=7. When false, it is a GET with the request
        // bean in the data argument.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", attentionStatus4Http ? HttpRequest.RequestMethod.POST : HttpRequest.RequestMethod.GET, url, attentionStatus4Http ? null : requestStudentListBean, new BaseRequestCallBack<StudentListResBean>() {
            @Override
            public void successCallBack(StudentListResBean resBean) {
                if (resBean != null) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师改变关注状态成功，resBean：" + resBean);
                        if(mIChangeAttentionObserver!=null){
                            // Reports the status the call asked for, not a value read from the
                            // response.
                            mIChangeAttentionObserver.onOperationSuccess(stuId,attentionStatus4Http);
                        }

                        // Only a successful POST notifies the student, through socket message type
                        // 105; clearing attention sends nothing.
                        if(attentionStatus4Http){
                            StudentListChannelManager.getInstance().teacherSendAttentionState(stuId);
                        }

                    } else {
                        HLog.d(TAG, "老师改变关注状态失败，resBean：" + resBean);
                        if(mIChangeAttentionObserver!=null){
                            mIChangeAttentionObserver.onOperationFail(resBean.getCode(),resBean.getMsg());
                        }

                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "老师改变关注状态失败，code：" + code + ",msg:" + msg);
                if(mIChangeAttentionObserver!=null){
                    mIChangeAttentionObserver.onOperationFail(code,msg);
                }
            }
        });

    }

    /**
     * Drops both observers, so responses arriving afterwards are logged but reach no observer.
     */
    public void clearObserver() {
        mIQueryStudentListObserver = null;
        mIChangeAttentionObserver = null;
    }
}
