/*
 * Fetches question data from the single endpoint "/api/v1/question/getResult" in three ways: full
 * question data for a caller-built request, one student's own answer, and the material for the
 * current student and desk. Each method stores its observer, sends a GET with a
 * TaskInfoResultBean, and turns the reply into observer calls. A response code of 200 delivers the
 * data, and any other code passes the server's code and message to failedCallBack. Transport
 * failures go first to HttpCallBackHandleHelper.doHandleError and then to the observer. The answer
 * and material callbacks read the shared fields rather than their parameters.
 */
package com.xh.comm.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;

/**
 * Process-wide singleton holding one observer per request kind; a new call replaces the stored
 * observer, so for the answer and material requests a late response from an earlier call is
 * reported to the newest observer.
 */
public class GetTaskInfoManager {

    /**
     * Declared volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed instance; the double-checked locking below relies on this.
     */
    private volatile static GetTaskInfoManager singleton;
    private GetTaskInfoResultObserver mTaskInfoResultObserver;
    /**
     * Read by the answer callbacks only when the response arrives; if a null observer is stored
     * here, every callback skips delivery.
     */
    private GetSingleStuAnswerObserver mGetSingleStuAnswerObserver;
    private GetMaterialInfoObserver mGetMaterialInfoObserver;

    public static GetTaskInfoManager getInstance() {
        if (singleton == null) {
            synchronized (GetTaskInfoManager.class) {
                if (singleton == null) {
                    singleton = new GetTaskInfoManager();
                }
            }
        }
        return singleton;
    }

    private GetTaskInfoManager() {

    }

    /**
     * 获取题目、+答案信息
     *
     * @param taskInfoResultBean
     */
    public void getTaskInfoResult(TaskInfoResultBean taskInfoResultBean, final GetTaskInfoResultObserver observer) {
        // The observer is stored in the field, but the callbacks read the parameter so each
        // response reaches the caller that issued it.
        mTaskInfoResultObserver = observer;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/question/getResult", taskInfoResultBean, new BaseRequestCallBack<SimpleTaskDetailBean>() {

                    @Override
                    public void successCallBack(SimpleTaskDetailBean data) {
                        // A successful transport response is handed to the observer without a null
                        // check, so callers must pass a non-null observer; only the failure path
                        // tolerates null.
                        if (data.getCode() == 200) {
                            observer.successCallBack(data.getData());
                        } else {
                            observer.failedCallBack(data.getCode(), data.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errMessage) {
                        // The shared error handling runs with this request's message from
                        // getHttpMsg before the observer is told, so it happens even when the
                        // observer is null.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, errMessage, this.getHttpMsg(),null);
                        if (observer != null) {
                            observer.failedCallBack(code, errMessage);
                        }
                    }
                });
    }

    public void getSingleStuAnswerResult(String taskId, String deviceID, int index, int studentId, GetSingleStuAnswerObserver observer) {
        mGetSingleStuAnswerObserver = observer;
        // The request carries the given task, device, question index and student, with the type
        // array {4}; only the answer sheet's own answer is taken from the reply.
        TaskInfoResultBean taskInfoResultBean = new TaskInfoResultBean(taskId, deviceID, index, studentId, new int[]{4});
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/question/getResult", taskInfoResultBean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
                    @Override
                    public void successCallBack(SimpleTaskDetailBean data) {
                        try {
                            if (mGetSingleStuAnswerObserver != null) {
                                if (data.getCode() == 200) {
                                    // A null data or answer sheet throws here, and the catch below
                                    // reports it as failedCallBack with code 0 and the exception
                                    // message; a null own answer is passed on to the observer as
                                    // null.
                                    SimpleStuAnswersBean myAnswer = data.getData().getAnswerSheet().getMyAnswer();
                                    mGetSingleStuAnswerObserver.successCallBack(myAnswer);
                                } else {
                                    mGetSingleStuAnswerObserver.failedCallBack(data.getCode(), data.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mGetSingleStuAnswerObserver != null) {
                                mGetSingleStuAnswerObserver.failedCallBack(0, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errMessage) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, errMessage, this.getHttpMsg(),null);
                        if (mGetSingleStuAnswerObserver != null) {
                            mGetSingleStuAnswerObserver.failedCallBack(code, errMessage);
                        }
                    }
                });
    }

    public void getMaterialInfo(String taskId, int index, GetMaterialInfoObserver observer) {
        mGetMaterialInfoObserver = observer;
        // The desk id and student id are read from StudentClassRoomConfig at call time, so the
        // classroom config must already hold the current student; the type array here is {1}.
        TaskInfoResultBean taskInfoResultBean = new TaskInfoResultBean(taskId, StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                index,
                StudentClassRoomConfig.getInstance().getStudentId(),
                new int[]{1});
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/question/getResult", taskInfoResultBean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
                    @Override
                    public void successCallBack(SimpleTaskDetailBean data) {
                        try {
                            if (mGetMaterialInfoObserver != null) {
                                if (data.getCode() == 200) {
                                    SimpleTaskDataBean taskDetailBeanData = data.getData();
                                    // The material and its materialType int are passed on exactly
                                    // as the server sent them.
                                    mGetMaterialInfoObserver.successCallBack(taskDetailBeanData.getMaterial(), taskDetailBeanData.getMaterialType());
                                } else {
                                    mGetMaterialInfoObserver.failedCallBack(data.getCode(), data.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // An exception here is only printed; unlike the answer request, no
                            // failedCallBack follows, so the observer gets no call for this
                            // response.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String errMessage) {
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, errMessage, this.getHttpMsg(),null);
                        if (mGetMaterialInfoObserver != null) {
                            mGetMaterialInfoObserver.failedCallBack(code, errMessage);
                        }
                    }
                });
    }

    /**
     * On success the observer receives the response's data field; on failure it receives either
     * the server's non-200 code or the transport error code.
     */
    public interface GetTaskInfoResultObserver {

        void successCallBack(SimpleTaskDataBean taskDetailBeanData);

        void failedCallBack(int code, String errMessage);
    }

    /**
     * On success the observer receives the student's own answer from the answer sheet; on failure
     * it receives a server code, a transport code, or 0 after an exception.
     */
    public interface GetSingleStuAnswerObserver {

        void successCallBack(SimpleStuAnswersBean taskDetailBeanData);

        void failedCallBack(int code, String errMessage);
    }

    /**
     * On success the observer receives the material entity and its type; on failure it receives
     * the server or transport code with a message.
     */
    public interface GetMaterialInfoObserver {
        void successCallBack(MaterialInfoEntity taskDetailBeanData, int materialType);

        void failedCallBack(int code, String errMessage);
    }

}
