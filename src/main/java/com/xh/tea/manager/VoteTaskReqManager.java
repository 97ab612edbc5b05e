/*
 * Wraps the vote-related server calls behind one shared instance: creating a task through
 * CreateTaskHelper, a student submitting a vote, a teacher ending a vote, and fetching vote
 * results. Each public method stores the caller's observer in a field for that operation, then
 * starts an asynchronous request whose callback reads that field when it fires. For the three HTTP
 * calls, a reply with body code 200 goes to successCallBack and any other body code goes to
 * failedCallBack with the server's code and message. Transport failures pass through
 * HttpCallBackHandleHelper before the observer hears of them.
 */
package com.xh.tea.manager;

import com.xh.business_module.bean.BaseCreateTaskReqBean;
import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.PostVoteReqBean;

/**
 * 投票任务请求管理类
 */
public class VoteTaskReqManager {

    /**
     * 日志标识
     */
    private static final String TAG = "VoteTaskReqManager";

    /**
     * Created lazily on the first getInstance call and then kept; every caller shares it, and with
     * it the observer fields below.
     */
    private static VoteTaskReqManager instance;

    private VoteTaskReqManager() {

    }

    /**
     * Returns the single shared manager, building it on the first call.
     */
    public static VoteTaskReqManager getInstance() {
        if (instance == null) {
            instance = new VoteTaskReqManager();
        }
        return instance;
    }

    /**
     * 创建举手任务
     */
    private CreateRaiseHandTaskObserver mCreateRaiseHandTaskObserver;

    /**
     * The bean must not be null, because its toString is called for logging before the request
     * starts; the observer replaces any earlier one stored for this operation.
     */
    public void createRaiseHandTask(BaseCreateTaskReqBean baseTaskCreateReqBean, CreateRaiseHandTaskObserver createRaiseHandTaskObserver) {
        mCreateRaiseHandTaskObserver = createRaiseHandTaskObserver;
        HLog.d(TAG, "createRaiseHandTask: baseTaskCreateReqBean=" + baseTaskCreateReqBean.toString());
        // The fixed value 9 is passed to the helper unchanged along with the request bean, and the
        // helper reports back through the two callbacks below; the success path logs
        // taskDetail.toString, so it expects a non-null detail.
        CreateTaskHelper.getInstance().createTask(9, baseTaskCreateReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                HLog.d(TAG, "createTaskSuccess: taskDetail=" + taskDetail.toString());
                // The field is read here rather than the parameter, so if createRaiseHandTask is
                // called again before this reply arrives, this result goes to the newer observer
                // and the older one hears nothing.
                if (mCreateRaiseHandTaskObserver != null) {
                    mCreateRaiseHandTaskObserver.successCallBack(taskDetail);
                }
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                if (mCreateRaiseHandTaskObserver != null) {
                    mCreateRaiseHandTaskObserver.failedCallBack(code, msg);
                }
            }
        });
    }

    public interface CreateRaiseHandTaskObserver {

        void successCallBack(TaskDetail taskDetail);

        void failedCallBack(int code, String msg);
    }

    /**
     * 学生投票
     */
    private PostVoteObserver mPostVoteObserver;

    /**
     * Submits a student's vote to the vote endpoint; the bean must be non-null because it is
     * logged through toString.
     */
    public void stuPostVote(PostVoteReqBean postVoteReqBean, PostVoteObserver postVoteObserver) {
        mPostVoteObserver = postVoteObserver;
        String url = "/api/v1/vote/vote";
        HLog.d(TAG, "学生举手 请求url:" + url + " 参数：" + "postVoteReqBean=" + postVoteReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, postVoteReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                if (mPostVoteObserver != null) {
                    // A successful HTTP call is not enough: only a body code of 200 counts as
                    // success, so a body code of 500 reaches failedCallBack with the server's own
                    // message.
                    if (resBean.getCode() == 200) {
                        mPostVoteObserver.successCallBack(resBean);
                    } else {
                        mPostVoteObserver.failedCallBack(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport errors go to the shared error helper together with this request's
                // getHttpMsg(). The observer is told only from inside doHandleError, so whether
                // and when it is called depends on that helper.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), new HttpCallBackHandleHelper.IErrorDoHandleListener() {
                    @Override
                    public void doHandleError() {
                        if (mPostVoteObserver != null) {
                            mPostVoteObserver.failedCallBack(code, msg);
                        }
                    }
                });
            }
        });
    }

    public interface PostVoteObserver {

        void successCallBack(CommonResBean resBean);

        void failedCallBack(int code, String msg);
    }

    /**
     * 老师结束投票
     */
    private EndVoteTaskObserver mEndVoteTaskObserver;

    /**
     * Asks the server to complete a vote, with the same code-200 rule and error routing as
     * stuPostVote. The response is also logged through toString, so resBean must be non-null.
     */
    public void teaEndVoteTask(BaseTeaReqBean baseTaskDetailReqBean, EndVoteTaskObserver endVoteTaskObserver) {
        mEndVoteTaskObserver = endVoteTaskObserver;
        String postStr = "/api/v1/vote/complete";
        HLog.d(TAG, "老师结束投票 请求url:+" + postStr + "参数: baseTaskDetailReqBean=" + baseTaskDetailReqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, postStr, baseTaskDetailReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                HLog.d(TAG, "successCallBack: resBean=" + resBean.toString());
                if (mEndVoteTaskObserver != null) {
                    if (resBean.getCode() == 200) {
                        mEndVoteTaskObserver.successCallBack(resBean);
                    } else {
                        mEndVoteTaskObserver.failedCallBack(resBean.getCode(), resBean.getMsg());

                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), new HttpCallBackHandleHelper.IErrorDoHandleListener() {
                    @Override
                    public void doHandleError() {
                        if (mEndVoteTaskObserver != null) {
                            mEndVoteTaskObserver.failedCallBack(code, msg);
                        }
                    }
                });
            }
        });
    }

    public interface EndVoteTaskObserver {

        void successCallBack(CommonResBean resBean);

        void failedCallBack(int code, String msg);
    }

    /**
     * 打开投票结果
     */
    private OpenVoteResultObserver mOpenVoteResultObserver;

    public interface OpenVoteResultObserver {

        void successCallBack(CommonResBean resBean);

        void failedCallBack(int code, String msg);
    }

    /**
     * 老师学生获取投票结果
     */
    private GetVoteResultObserver mGetVoteResultObserver;

    /**
     * Fetches the vote result with a GET and the same code-200 rule. Unlike the other methods, the
     * bean is logged by string concatenation, so a null bean does not fail at the log line.
     */
    public void teaAndStuGetVoteResult(BaseTaskDetailReqBean baseTaskDetailReqBean, GetVoteResultObserver getVoteResultObserver) {
        mGetVoteResultObserver = getVoteResultObserver;
        String getUrl = "/api/v1/vote/getResult";
        HLog.d(TAG, "teaAndStuGetVoteResult: baseTaskDetailReqBean=" + baseTaskDetailReqBean);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, getUrl, baseTaskDetailReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                HLog.d(TAG, "successCallBack: resBean=" + resBean.toString());
                if (mGetVoteResultObserver != null) {
                    if (resBean.getCode() == 200) {
                        mGetVoteResultObserver.successCallBack(resBean);
                    } else {
                        mGetVoteResultObserver.failedCallBack(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), new HttpCallBackHandleHelper.IErrorDoHandleListener() {
                    @Override
                    public void doHandleError() {
                        if (mGetVoteResultObserver != null) {
                            mGetVoteResultObserver.failedCallBack(code, msg);
                        }
                    }
                });
            }
        });
    }

    public interface GetVoteResultObserver {

        void successCallBack(CommonResBean resBean);

        void failedCallBack(int code, String msg);
    }
}
