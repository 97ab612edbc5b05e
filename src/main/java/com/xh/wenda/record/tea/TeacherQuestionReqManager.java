/*
 * Sends four teacher-side HTTP requests through a process-wide singleton: the total question list,
 * one question's detail, judging a student answer, and the class statistics list. Each method
 * stores its observer in a field and builds a REST path from the request bean's ids. It then sends
 * the call through HttpBusinessBaseReq and, in the callback, passes the payload on when the body
 * code is 200, or the code and message otherwise. The callbacks read the field rather than the
 * argument, so a later call of the same kind redirects earlier pending results to the newer
 * observer. The clear methods null a slot so late responses are dropped.
 */
package com.xh.wenda.record.tea;

import com.xh.business_module.db.SingleQuestionAnswerDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.wenda.record.common.bean.CommonResBean;
import com.xh.wenda.record.tea.bean.TeaGetClassListReqBean;
import com.xh.wenda.record.tea.bean.TeaGetClassListResBean;
import com.xh.wenda.record.tea.bean.TeaGetSingleQuestionReqBean;
import com.xh.wenda.record.tea.bean.TeaGetSingleQuestionResBean;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionDetailBean;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionReqBean;
import com.xh.wenda.record.tea.bean.TeaGetTotalQuestionResBean;
import com.xh.wenda.record.tea.bean.TeaJudgeAnswerReqBean;

import java.util.List;
import java.util.Locale;

public class TeacherQuestionReqManager {

    private static final String TAG = TeacherQuestionReqManager.class.getSimpleName();


    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private TeacherQuestionReqManager() {

    }

    /**
     * There is one observer slot per request type, and it is overwritten on each call of that
     * type. A response goes to whatever the slot holds when it arrives, not to the observer passed
     * with its own request.
     */
    private IQueryTotalQuestionAnswersObserver mIQueryTotalQuestionAnswersObserver;
    private IQuerySingleQuestionAnswersObserver mIQuerySingleQuestionAnswersObserver;
    private IJudgeAnswersObserver mIJudgeAnswersObserver;
    private IQueryClassListObserver mIQueryClassListObserver;

    /**
     * Created lazily on the first getInstance call and held in a static field that nothing here
     * resets.
     */
    private static TeacherQuestionReqManager instance;

    public static TeacherQuestionReqManager getInstance() {
        if (instance == null) {
            instance = new TeacherQuestionReqManager();
        }
        return instance;
    }

    /**
     * 老师查看总问答记录
     *
     * @param teaGetTotalQuestionListReqBean 查看总问答记录查询请求参数
     */
    public void queryTotalQuestionAnswer(final TeaGetTotalQuestionReqBean teaGetTotalQuestionListReqBean,
                                         final IQueryTotalQuestionAnswersObserver iQueryTotalQuestionAnswersObserver) {
        mIQueryTotalQuestionAnswersObserver = iQueryTotalQuestionAnswersObserver;

        // The teacher id is formatted with %d, so getTeacherId must return an integer type. For
        // example teacher 7, classroom c1, desktop d2 and task t3 give
        // /api/v1/teachers/7/classrooms/c1/desktops/d2/tasks/t3/askanswer/detail.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/askanswer/detail",
                teaGetTotalQuestionListReqBean.getTeacherId(),
                teaGetTotalQuestionListReqBean.getClassroomId(),
                teaGetTotalQuestionListReqBean.getDesktopId(),
                teaGetTotalQuestionListReqBean.getTaskId()
        );

        HLog.d(TAG, "请求 老师查看总问答记录 请求url: " + url + " teaGetTotalQuestionListReqBean=" + teaGetTotalQuestionListReqBean.toString());

        // The bean is handed to the request along with the GET path; how its fields are encoded is
        // left to HttpBusinessBaseReq.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url,
                teaGetTotalQuestionListReqBean,
                new BaseRequestCallBack<TeaGetTotalQuestionResBean>() {

                    @Override
                    public void successCallBack(TeaGetTotalQuestionResBean resBean) {
                        // A null body reaches neither observer method, so the caller gets no
                        // result at all in that case.
                        if (resBean != null) {
                            // The body's own code is checked here, apart from failedCallBack. A
                            // reply that arrives but carries a code other than 200 is still
                            // reported through onQueryFail with the server's code and message.
                            if (resBean.getCode() == 200) {
                                HLog.d(TAG, "查看总问答记录成功，resBean：" + resBean);
                                if (mIQueryTotalQuestionAnswersObserver != null) {
                                    mIQueryTotalQuestionAnswersObserver.onQuerySuccess(resBean.getQuestionDetailBean());
                                }
                            } else {
                                HLog.d(TAG, "查看总问答记录失败，resBean：" + resBean);
                                if (mIQueryTotalQuestionAnswersObserver != null) {
                                    mIQueryTotalQuestionAnswersObserver.onQueryFail(resBean.getCode(), resBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "查看总问答记录失败，code：" + code + ",msg:" + msg);
                        if (mIQueryTotalQuestionAnswersObserver != null) {
                            mIQueryTotalQuestionAnswersObserver.onQueryFail(code, msg);
                        }
                    }
                });
    }

    /**
     * 老师查看单问答记录
     *
     * @param teaGetSingleQuestionListReqBean 查看单问答记录查询请求参数
     */
    public void querySingleQuestionAnswer(final TeaGetSingleQuestionReqBean teaGetSingleQuestionListReqBean,
                                          final IQuerySingleQuestionAnswersObserver iQuerySingleQuestionAnswersObserver) {
        mIQuerySingleQuestionAnswersObserver = iQuerySingleQuestionAnswersObserver;

        // Same layout as the total query plus a pics segment. For example pic p9 appends /pics/p9
        // after /tasks/t3.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/pics/%s",
                teaGetSingleQuestionListReqBean.getTeacherId(),
                teaGetSingleQuestionListReqBean.getClassroomId(),
                teaGetSingleQuestionListReqBean.getDesktopId(),
                teaGetSingleQuestionListReqBean.getTaskId(),
                teaGetSingleQuestionListReqBean.getPicId()
        );

        HLog.d(TAG, "请求 老师查看单问答记录 请求url: " + url + " teaGetSingleQuestionListReqBean=" + teaGetSingleQuestionListReqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url,
                teaGetSingleQuestionListReqBean,
                new BaseRequestCallBack<TeaGetSingleQuestionResBean>() {

                    @Override
                    public void successCallBack(TeaGetSingleQuestionResBean resBean) {
                        if (resBean != null) {
                            // On success the body's question detail is forwarded as a
                            // SingleQuestionAnswerDetailBean.
                            if (resBean.getCode() == 200) {
                                HLog.d(TAG, "查看总问答记录成功，resBean：" + resBean);
                                if (mIQuerySingleQuestionAnswersObserver != null) {
                                    mIQuerySingleQuestionAnswersObserver.onQuerySuccess(resBean.getQuestionDetailBean());
                                }
                            } else {
                                HLog.d(TAG, "查看总问答记录失败，resBean：" + resBean);
                                if (mIQuerySingleQuestionAnswersObserver != null) {
                                    mIQuerySingleQuestionAnswersObserver.onQueryFail(resBean.getCode(), resBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "查看单问答记录失败，code：" + code + ",msg:" + msg);
                        if (mIQuerySingleQuestionAnswersObserver != null) {
                            mIQuerySingleQuestionAnswersObserver.onQueryFail(code, msg);
                        }
                    }
                });
    }

    /**
     * 老师审核学生答案
     *
     * @param teaJudgeAnswerReqBean 老师审核学生答案查询请求参数
     * @param operateType           操作类型
     * @param iJudgeAnswersObserver 审核结果回调
     */
    public void judgeStudentAnswer(final TeaJudgeAnswerReqBean teaJudgeAnswerReqBean,
                                   final int operateType,
                                   final IJudgeAnswersObserver iJudgeAnswersObserver) {
        mIJudgeAnswersObserver = iJudgeAnswersObserver;

        // Seven path ids come first, then a query string is appended outside the format call. The
        // operator id reuses the teacher id. For example teacher 7, status 2 and operateType 1 end
        // the URL with ?operatorId=7&askAnswerStatus=2&operateType=1.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/askanswers/%s/pics/%s/replys/%s/judge",
                teaJudgeAnswerReqBean.getTeacherId(),
                teaJudgeAnswerReqBean.getClassroomId(),
                teaJudgeAnswerReqBean.getDesktopId(),
                teaJudgeAnswerReqBean.getTaskId(),
                teaJudgeAnswerReqBean.getAskAnswerId(),
                teaJudgeAnswerReqBean.getPicId(),
                teaJudgeAnswerReqBean.getReplyId()
        ) + "?operatorId=" + teaJudgeAnswerReqBean.getTeacherId() +
                "&askAnswerStatus=" + teaJudgeAnswerReqBean.getAskAnswerStatus()
                + "&operateType=" + operateType;

        HLog.d(TAG, "请求 老师审核学生答案 请求url: " + url + " teaJudgeAnswerReqBean=" + teaJudgeAnswerReqBean.toString());

        // Only the reply DTO is sent as the POST body; the ids, the status and the operation type
        // travel in the path and query built above.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST,
                url,
                teaJudgeAnswerReqBean.getReplyDTO(),
                new BaseRequestCallBack<CommonResBean>() {

                    @Override
                    public void successCallBack(CommonResBean resBean) {
                        if (resBean != null) {
                            if (resBean.getCode() == 200) {
                                HLog.d(TAG, "老师审核学生答案成功，resBean：" + resBean);
                                if (mIJudgeAnswersObserver != null) {
                                    // The data is passed on untyped as Object, so the observer
                                    // must know its runtime type before using it.
                                    mIJudgeAnswersObserver.onJudgeSuccess(resBean.getData());
                                }
                            } else {
                                HLog.d(TAG, "老师审核学生答案失败，resBean：" + resBean);
                                if (mIJudgeAnswersObserver != null) {
                                    mIJudgeAnswersObserver.onJudgeFail(resBean.getCode(), resBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "老师审核学生答案失败，code：" + code + ",msg:" + msg);
                        if (mIJudgeAnswersObserver != null) {
                            mIJudgeAnswersObserver.onJudgeFail(code, msg);
                        }
                    }
                });
    }

    /**
     * 老师获取分班列表
     *
     * @param teaGetClassListReqBean 老师获取分班列表
     */
    public void queryQuestionAnswerClassList(final TeaGetClassListReqBean teaGetClassListReqBean,
                                             final IQueryClassListObserver iQueryClassListObserver) {
        mIQueryClassListObserver = iQueryClassListObserver;

        // Uses the statistics path, and its result is the per-class list handed to
        // IQueryClassListObserver.
        String url = String.format(Locale.getDefault(),
                "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/askanswer/statistics",
                teaGetClassListReqBean.getTeacherId(),
                teaGetClassListReqBean.getClassroomId(),
                teaGetClassListReqBean.getDesktopId(),
                teaGetClassListReqBean.getTaskId()
        );

        HLog.d(TAG, "请求 老师获取分班列表 请求url: " + url + " teaGetClassListReqBean=" + teaGetClassListReqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.GET,
                url,
                teaGetClassListReqBean,
                new BaseRequestCallBack<TeaGetClassListResBean>() {

                    @Override
                    public void successCallBack(TeaGetClassListResBean resBean) {
                        if (resBean != null) {
                            if (resBean.getCode() == 200) {
                                HLog.d(TAG, "老师获取分班列表成功，resBean：" + resBean);
                                if (mIQueryClassListObserver != null) {
                                    // The class list is forwarded as returned, whether it is empty
                                    // or not.
                                    mIQueryClassListObserver.onQuerySuccess(resBean.getData());
                                }
                            } else {
                                HLog.d(TAG, "老师获取分班列表失败，resBean：" + resBean);
                                if (mIQueryClassListObserver != null) {
                                    mIQueryClassListObserver.onQueryFail(resBean.getCode(), resBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "老师获取分班列表失败，code：" + code + ",msg:" + msg);
                        if (mIQueryClassListObserver != null) {
                            mIQueryClassListObserver.onQueryFail(code, msg);
                        }
                    }
                });
    }

    /**
     * onQueryFail gets either the body's code and message or the code and message from
     * failedCallBack, so callers cannot tell the two sources apart by the method alone.
     */
    public interface IQueryTotalQuestionAnswersObserver {

        void onQuerySuccess(TeaGetTotalQuestionDetailBean data);

        void onQueryFail(int code, String msg);
    }

    public interface IQuerySingleQuestionAnswersObserver {

        void onQuerySuccess(SingleQuestionAnswerDetailBean data);

        void onQueryFail(int code, String msg);
    }

    /**
     * The judge observer uses onJudgeSuccess and onJudgeFail in place of the query names, but
     * follows the same 200 and failure rules.
     */
    public interface IJudgeAnswersObserver {

        void onJudgeSuccess(Object data);

        void onJudgeFail(int code, String msg);
    }

    public interface IQueryClassListObserver {

        void onQuerySuccess(List<TeaGetClassListResBean.ClassDataBean> data);

        void onQueryFail(int code, String msg);
    }

    /**
     * Call this when the receiving screen goes away. The request itself keeps running, and its
     * response is dropped by the null check in the callback. The three clear methods below work
     * the same way for their own slots.
     */
    public void clearTotalQueryObserver() {
        mIQueryTotalQuestionAnswersObserver = null;
    }

    public void clearSingleQueryObserver() {
        mIQuerySingleQuestionAnswersObserver = null;
    }

    public void clearJudgeQueryObserver() {
        mIJudgeAnswersObserver = null;
    }

    public void clearClassListObserver() {
        mIQueryClassListObserver = null;
    }
}
