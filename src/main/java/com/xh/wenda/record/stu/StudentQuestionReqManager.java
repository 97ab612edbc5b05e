/*
 * Sends the student's three question-and-answer requests through HttpBusinessBaseReq and relays
 * each outcome to an observer: one page of a task's entries, a single entry by picture id, and an
 * update of an unsent question's screenshot. The class is a lazily created singleton, and each
 * request kind keeps one observer field that a new call overwrites. Responses read that field when
 * they arrive, so an earlier request still in flight reports to the newest observer. The clear
 * methods null these fields, so responses arriving after the caller has gone are dropped.
 */
package com.xh.wenda.record.stu;

import com.xh.business_module.db.SingleQuestionAnswerDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.wenda.record.stu.bean.StuGetSingleQuestionReqBean;
import com.xh.wenda.record.stu.bean.StuGetSingleQuestionResBean;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionDetailBean;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionReqBean;
import com.xh.wenda.record.stu.bean.StuGetTotalQuestionResBean;
import com.xh.wenda.record.stu.bean.StuUpdateStudentQuestionReqBean;
import com.xh.wenda.stu.bean.StuScreenshootResBean;

import java.util.Locale;

public class StudentQuestionReqManager {
    private static final String TAG = StudentQuestionReqManager.class.getSimpleName();

    private static StudentQuestionReqManager instance;

    private StudentQuestionReqManager() {
    }

    /**
     * Creates the single instance on the first call and returns it afterwards, so every caller
     * shares the same observer fields.
     */
    public static StudentQuestionReqManager getInstance() {
        if (instance == null) {
            instance = new StudentQuestionReqManager();
        }
        return instance;
    }

    /**
     * Observer for queryTotalQuestionAnswer; it is replaced on every call and nulled by
     * clearTotalQueryObserver.
     */
    private IQueryTotalQuestionAnswersObserver mIQueryTotalQuestionAnswersObserver;

    public void queryTotalQuestionAnswer(StuGetTotalQuestionReqBean stuGetTotalQuestionListReqBean,
                                         IQueryTotalQuestionAnswersObserver iQueryTotalQuestionAnswersObserver) {
        mIQueryTotalQuestionAnswersObserver = iQueryTotalQuestionAnswersObserver;
        // The classroom, desktop and task ids fill the path in that order, so ids 5, 2 and 9 give
        // /api/v1/classrooms/5/desktops/2/tasks/9/askanswer/detail. The bean itself is also handed
        // to baseHttpBusinessRequest.
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/askanswer/detail",
                stuGetTotalQuestionListReqBean.getClassroomId(),
                stuGetTotalQuestionListReqBean.getDesktopId(),
                stuGetTotalQuestionListReqBean.getTaskId());
        HLog.d(TAG, "请求1 学生查询一页问答列表 请求url: " + url + " stuGetTotalQuestionListReqBean="
                + stuGetTotalQuestionListReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                stuGetTotalQuestionListReqBean, new BaseRequestCallBack<StuGetTotalQuestionResBean>() {
                    @Override
                    public void successCallBack(StuGetTotalQuestionResBean resBean) {
                        // A response body with code 200 yields onQuerySuccess with its detail
                        // bean, and any other code reaches onQueryFail with the body's code and
                        // message. A null body triggers no callback at all, so the observer hears
                        // nothing.
                        if (resBean != null) {
                            if (resBean.getCode() == 200) {
                                HLog.d(TAG, "学生查询一页问答列表成功，resBean：" + resBean);
                                if (mIQueryTotalQuestionAnswersObserver != null) {
                                    mIQueryTotalQuestionAnswersObserver.onQuerySuccess(resBean.getQuestionDetailBean());
                                }
                            } else {
                                HLog.d(TAG, "学生查询一页问答列表失败，resBean：" + resBean);
                                if (mIQueryTotalQuestionAnswersObserver != null) {
                                    mIQueryTotalQuestionAnswersObserver.onQueryFail(resBean.getCode(), resBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d(TAG, "学生查询一页问答列表失败，code：" + errorCode + ",msg:" + msg);
                        if (mIQueryTotalQuestionAnswersObserver != null) {
                            mIQueryTotalQuestionAnswersObserver.onQueryFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Receives the results of queryTotalQuestionAnswer; onQueryFail carries either the body's code
     * and msg or the error code and message from the request layer.
     */
    public interface IQueryTotalQuestionAnswersObserver {
        void onQuerySuccess(StuGetTotalQuestionDetailBean questionDetailBean);

        void onQueryFail(int code, String msg);
    }

    private IQuerySingleQuestionAnswersObserver mIQuerySingleQuestionAnswersObserver;

    /**
     * Follows the same flow as queryTotalQuestionAnswer, with the picture id as a fourth path
     * segment (for example .../tasks/9/pics/41), and delivers results to the single-query
     * observer.
     */
    public void querySingleQuestionAnswer(StuGetSingleQuestionReqBean stuGetSingleQuestionListReqBean,
                                          IQuerySingleQuestionAnswersObserver iQuerySingleQuestionAnswersObserver) {
        mIQuerySingleQuestionAnswersObserver = iQuerySingleQuestionAnswersObserver;

        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/pics/%s",
                stuGetSingleQuestionListReqBean.getClassroomId(),
                stuGetSingleQuestionListReqBean.getDesktopId(),
                stuGetSingleQuestionListReqBean.getTaskId(),
                stuGetSingleQuestionListReqBean.getPicId());
        HLog.d(TAG, "请求2 学生查询单个问答信息 请求url: " + url + " stuGetSingleQuestionListReqBean="
                + stuGetSingleQuestionListReqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                stuGetSingleQuestionListReqBean, new BaseRequestCallBack<StuGetSingleQuestionResBean>() {
                    @Override
                    public void successCallBack(StuGetSingleQuestionResBean resBean) {
                        // Outcome routing matches the page query: code 200 goes to onQuerySuccess,
                        // other codes go to onQueryFail, and a null body produces no callback.
                        if (resBean != null) {
                            if (resBean.getCode() == 200) {
                                HLog.d(TAG, "学生查询单个问答信息成功，resBean：" + resBean);
                                if (mIQuerySingleQuestionAnswersObserver != null) {
                                    mIQuerySingleQuestionAnswersObserver.onQuerySuccess(resBean.getQuestionDetailBean());
                                }
                            } else {
                                HLog.d(TAG, "学生查询单个问答信息失败，resBean：" + resBean);
                                if (mIQuerySingleQuestionAnswersObserver != null) {
                                    mIQuerySingleQuestionAnswersObserver.onQueryFail(resBean.getCode(), resBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d(TAG, "学生查询单个问答信息失败，code：" + errorCode + ",msg:" + msg);
                        if (mIQuerySingleQuestionAnswersObserver != null) {
                            mIQuerySingleQuestionAnswersObserver.onQueryFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Receives the results of querySingleQuestionAnswer, typed with the
     * SingleQuestionAnswerDetailBean taken from the response.
     */
    public interface IQuerySingleQuestionAnswersObserver {
        void onQuerySuccess(SingleQuestionAnswerDetailBean questionDetailBean);

        void onQueryFail(int code, String msg);
    }

    private IUpdateQuestionObserver mIUpdateQuestionObserver;

    public void updateStudentQuestion(StuUpdateStudentQuestionReqBean
                                              stuUpdateStudentQuestionReqBean,
                                      IUpdateQuestionObserver iUpdateQuestionObserver) {
        mIUpdateQuestionObserver = iUpdateQuestionObserver;
        // The student id is the fourth path segment and the picture id is appended as is in the
        // query string, so stuId 7 and picId 41 give .../stus/7/screenshot?picId=41.
        String url = String.format(Locale.getDefault(), "/api/v1/classrooms/%s/desktops/%s/tasks/%s/stus/%s/screenshot",
                stuUpdateStudentQuestionReqBean.getClassroomId(),
                stuUpdateStudentQuestionReqBean.getDesktopId(),
                stuUpdateStudentQuestionReqBean.getTaskId(),
                stuUpdateStudentQuestionReqBean.getStuId());
        url += "?picId=" + stuUpdateStudentQuestionReqBean.getPicId();
        HLog.d(TAG, "请求3 学生更新未发送问题 请求url: " + url + " teaJudgeAnswerReqBean="
                + stuUpdateStudentQuestionReqBean.toString());

        // Unlike the two queries, this is a POST whose parameters are the bean's screenshot
        // parameters rather than the bean itself.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                stuUpdateStudentQuestionReqBean.getScreenshotParam(), new BaseRequestCallBack<StuScreenshootResBean>() {
                    @Override
                    public void successCallBack(StuScreenshootResBean resBean) {
                        if (resBean != null) {
                            // On code 200, the whole response bean is passed to onUpdateSuccess as
                            // an Object, not just a field of it.
                            if (resBean.getCode() == 200) {
                                HLog.d(TAG, "学生更新未发送问题 成功，resBean：" + resBean);
                                if (mIUpdateQuestionObserver != null) {
                                    mIUpdateQuestionObserver.onUpdateSuccess(resBean);
                                }
                            } else {
                                HLog.d(TAG, "学生更新未发送问题 失败，resBean：" + resBean);
                                if (mIUpdateQuestionObserver != null) {
                                    mIUpdateQuestionObserver.onUpdateFail(resBean.getCode(), resBean.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d(TAG, "学生更新未发送问题 失败，code：" + errorCode + ",msg:" + msg);
                        if (mIUpdateQuestionObserver != null) {
                            mIUpdateQuestionObserver.onUpdateFail(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Receives the results of updateStudentQuestion; onUpdateSuccess gets a StuScreenshootResBean
     * typed as Object, so receivers must cast it.
     */
    public interface IUpdateQuestionObserver {
        void onUpdateSuccess(Object object);

        void onUpdateFail(int code, String msg);
    }

    /**
     * Each clear method nulls one observer field, and responses that arrive afterwards are still
     * logged but reach no one. Calling one clear method leaves the other two observers in place.
     */
    public void clearTotalQueryObserver() {
        mIQueryTotalQuestionAnswersObserver = null;
    }

    public void clearSingleQueryObserver() {
        mIQuerySingleQuestionAnswersObserver = null;
    }

    public void clearSingleUpdateObserver() {
        mIUpdateQuestionObserver = null;
    }
}
