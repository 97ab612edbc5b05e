/*
 * Sends the student's two voice-answer HTTP calls: start answering, then submit the answer. Each
 * call builds its URL from an IAudioAnswerUrl template, fills it with the teacher, classroom,
 * desktop and student ids from StudentClassRoomConfig plus the given answer id, and posts it
 * through HttpBusinessBaseReq. The callback reduces the response to onSuccess with the response
 * data, or to onFailed with a code and message. Both calls report to one shared observer field.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.audioanswer.comm.bean.BaseResBean;
import com.xh.audioanswer.stu.IAudioAnswerUrl;
import com.xh.audioanswer.stu.bean.req.SubmitAnswerReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 音答请求
 */
public class AudioAnswerReqManager {
    private static final String TAG = "AudioAnswerReqManager";
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AudioAnswerReqManager instance;
    /**
     * Holds only the observer from the latest call. Each start or submit replaces it, so a reply
     * to an earlier request still in flight goes to the newest observer.
     */
    private IRequestResultObserver mIRequestResultObserver;

    private AudioAnswerReqManager() {
    }

    public static AudioAnswerReqManager getInstance() {
        if (instance == null) {
            instance = new AudioAnswerReqManager();
        }
        return instance;
    }

    /**
     * 开始回答
     */
    public void startAudioAnswer(String audioAnswerId, IRequestResultObserver iRequestResultObserver) {
        this.mIRequestResultObserver = iRequestResultObserver;
        // Arguments fill the placeholders in order: teacher, classroom, desktop, answer, student.
        // For example, ids 12, "c1", "d1", "a1", 34 give
        // /api/v3/teachers/12/classrooms/c1/desktops/d1/voice_answers/a1/students/34/answer/start.
        String url = String.format(Locale.getDefault(), IAudioAnswerUrl.STUDENT_POST_START_ANSWER,
                StudentClassRoomConfig.getInstance().getTeacherId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getSynTeaDesktopId(),
                audioAnswerId,
                StudentClassRoomConfig.getInstance().getStudentId());

        HLog.d(TAG, "学生开始回答 请求url: " + url);
        // The start call sends an empty string as its body, while submit sends a
        // SubmitAnswerReqBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest(""
                , HttpRequest.RequestMethod.POST, url, "", new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        // A null response is dropped without calling the observer, so the caller
                        // gets neither callback.
                        if (res != null) {
                            // Only code 200 counts as success. Any other code in a delivered
                            // response goes to onFailed with the server's own code and message.
                            if (res.getCode() == 200) {
                                HLog.d(TAG, "获取音答状态成功，resBean：" + res);
                                if (mIRequestResultObserver != null) {
                                    mIRequestResultObserver.onSuccess(res.getData());
                                }
                            } else {
                                HLog.d(TAG, "获取音答状态失败，resBean：" + res);
                                if (mIRequestResultObserver != null) {
                                    mIRequestResultObserver.onFailed(res.getCode(), res.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errno, String msg) {
                        HLog.d(TAG, "获取音答状态失败，code：" + errno + ",msg:" + msg);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onFailed(errno, msg);
                        }
                    }
                });
    }

    /**
     * 提交回答
     */
    public void submitAudioAnswer(String audioAnswerId, String fileKey, IRequestResultObserver iRequestResultObserver) {
        this.mIRequestResultObserver = iRequestResultObserver;
        // Same URL as the start call, but without the trailing /start segment.
        String url = String.format(Locale.getDefault(), IAudioAnswerUrl.STUDENT_POST_SUBMIT_ANSWER,
                StudentClassRoomConfig.getInstance().getTeacherId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getSynTeaDesktopId(),
                audioAnswerId,
                StudentClassRoomConfig.getInstance().getStudentId());

        HLog.d(TAG, "提交音答答案 请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest(""
                , HttpRequest.RequestMethod.POST, url, new SubmitAnswerReqBean(fileKey), new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean res) {
                        if (res != null) {
                            if (res.getCode() == 200) {
                                HLog.d(TAG, "提交音答答案成功，resBean：" + res);
                                if (mIRequestResultObserver != null) {
                                    mIRequestResultObserver.onSuccess(res.getData());
                                }
                            } else {
                                HLog.d(TAG, "提交音答答案失败，resBean：" + res);
                                if (mIRequestResultObserver != null) {
                                    mIRequestResultObserver.onFailed(res.getCode(), res.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errno, String msg) {
                        HLog.d(TAG, "提交音答答案失败，code：" + errno + ",msg:" + msg);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onFailed(errno, msg);
                        }
                    }
                });
    }

    /**
     * onSuccess receives the untyped data field of the response; callers cast it to what they
     * expect.
     */
    public interface IRequestResultObserver {
        void onSuccess(Object object);

        void onFailed(int errNo, String msg);
    }

}
