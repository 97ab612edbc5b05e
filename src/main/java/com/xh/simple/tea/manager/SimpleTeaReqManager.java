/*
 * Sends the GET that lists tagged student answers for one task and reports the parsed data or an
 * error to an observer. The shared instance keeps the observer in a field instead of capturing it
 * per request, so the success and failure callbacks both read whichever observer was stored last
 * at the moment the reply arrives.
 */
package com.xh.simple.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.comm.bean.resBean.RemarkAnswerDataBean;
import com.xh.comm.bean.reqBean.RemarkAnswerReqBean;
import com.xh.simple.tea.bean.RemarkAnswerResBean;

import java.util.Locale;

public class SimpleTeaReqManager {
    private static final String TAG = "CommonReqManager";
    private static SimpleTeaReqManager instance;

    /**
     * Written on every query and read only inside the callbacks; while it is null, results are
     * dropped.
     */
    private IQueryRemarkStudentAnswersObserver mRemarkStudentAnswersObserver;

    private SimpleTeaReqManager() {
    }

    public static SimpleTeaReqManager getInstance() {
        if (instance == null) {
            instance = new SimpleTeaReqManager();
        }
        return instance;
    }

    /**
     * 查询标注学生列表
     *
     * @param requestBean
     * @param RemarkStudentListObserver
     */
    public void queryRemarkStudentAnswers(RemarkAnswerReqBean requestBean, IQueryRemarkStudentAnswersObserver RemarkStudentListObserver) {
        // Stored before the request starts because the callback reads this field when the reply
        // comes back; a second query made before the first reply replaces the observer for both
        // replies.
        mRemarkStudentAnswersObserver = RemarkStudentListObserver;
        // The teacher id fills %d, so it must be an integer; the classroom, desktop and task ids
        // are inserted as text in that order. Locale.getDefault() only affects how the number is
        // formatted.
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/desktops/%s/completion/tasks/%s/answers/tag",
                requestBean.getTeacherId(),
                requestBean.getClassroomId(),
                requestBean.getDesktopId(),
                requestBean.getTaskId());
        HLog.d(TAG, "查询标注学生列表 请求url: " + url + " 请求参数: " + requestBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url,
                requestBean,
                new BaseRequestCallBack<RemarkAnswerResBean>() {
                    @Override
                    public void successCallBack(RemarkAnswerResBean result) {
                        // A reply that parses but carries any code other than 200 goes to
                        // onQueryFail with the server's own code and message.
                        if (result.getCode() == 200) {
                            if (mRemarkStudentAnswersObserver != null) {
                                mRemarkStudentAnswersObserver.onQuerySuccess(result.getData());
                            }
                        } else {
                            if (mRemarkStudentAnswersObserver != null) {
                                mRemarkStudentAnswersObserver.onQueryFail(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        // Transport failures go first to the shared error helper and then to the
                        // observer with the same code and message.
                        HttpCallBackHandleHelper.getInstance().doHandleError(errCode, errMsg, getHttpMsg(), null);
                        if (mRemarkStudentAnswersObserver != null) {
                            mRemarkStudentAnswersObserver.onQueryFail(errCode, errMsg);
                        }
                    }
                });
    }

    public interface IQueryRemarkStudentAnswersObserver {
        /**
         * 查询成功
         */
        void onQuerySuccess(RemarkAnswerDataBean data);

        /**
         * 查询失败
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        void onQueryFail(int errCode, String errMsg);
    }
}
