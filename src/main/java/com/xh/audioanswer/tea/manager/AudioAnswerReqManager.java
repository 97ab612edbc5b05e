/*
 * Sends the teacher's voice-answer requests: open, stop, close, and fetching the answer counts of
 * given students. Each method fills one IAudioAnswerUrl template with the user id, classroom id
 * and current desktop id from ClassRoomConfig, plus the answer id where the template needs it. It
 * then sends the request through HttpBusinessBaseReq. A response with code 200 goes to onSuccess
 * with its data, another code goes to onFailed with that code and message, and a transport failure
 * goes to onFailed with the error code and message. The instance is a lazily built singleton, and
 * each request's callbacks report to the observer captured in a final local for that call.
 */
package com.xh.audioanswer.tea.manager;

import com.xh.audioanswer.comm.bean.BaseResBean;
import com.xh.audioanswer.stu.bean.channel.GetStudentAnswerCountBean;
import com.xh.audioanswer.tea.IAudioAnswerUrl;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.List;
import java.util.Locale;

/**
 * 音答业务请求管理
 */
public class AudioAnswerReqManager {
    private static final String TAG = "AudioAnswerReqManager";
    private static AudioAnswerReqManager instance;
    /**
     * Holds the observer of the most recent request; each request's callbacks report to the
     * observer passed with that request.
     */
    private AudioAnswerReqManager.IRequestResultObserver mIRequestResultObserver;

    private AudioAnswerReqManager() {
    }

    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    public static AudioAnswerReqManager getInstance() {
        if (instance == null) {
            instance = new AudioAnswerReqManager();
        }
        return instance;
    }

    /**
     * 老师开启音答
     */
    public void openAudioAnswer(AudioAnswerReqManager.IRequestResultObserver observer) {
        this.mIRequestResultObserver = observer;
        // Callbacks use this captured local and not the field, so a later request that replaces
        // the field does not redirect this request's result.
        final AudioAnswerReqManager.IRequestResultObserver resultObserver = observer;
        // The first placeholder is %d, so getUserId must return an integer type, or String.format
        // throws IllegalFormatConversionException. For example, user 7, classroom c1 and desktop
        // d2 give /api/v3/teachers/7/classrooms/c1/desktops/d2/voice_answer.
        String url = String.format(Locale.getDefault(), IAudioAnswerUrl.TEACHER_POST_OPEN_AUDIO_ANSWER,
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        HLog.d(TAG, "老师开启音答 请求url: " + url);
        // The request is sent with an empty body because every parameter is in the URL.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, "", new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                // When the response object is null, neither onSuccess nor onFailed runs, and the
                // observer hears nothing for this request.
                if (resBean != null) {
                    // Only code 200 counts as success. Any other code is passed to onFailed with
                    // the server's message, so callers see business errors and network errors
                    // through the same method.
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师开启音答成功，resBean：" + resBean);
                        if (resultObserver != null) {
                            resultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "老师开启音答失败，resBean：" + resBean);
                        if (resultObserver != null) {
                            resultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            // This branch carries the error code and message from the HTTP layer and not from a
            // server body.
            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                HLog.d(TAG, "老师开启音答失败，code：" + errorCode + ",msg:" + errorMessage);
                if (resultObserver != null) {
                    resultObserver.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 老师关闭音答
     */
    public void closeAudioAnswer(String answerId, AudioAnswerReqManager.IRequestResultObserver observer) {
        this.mIRequestResultObserver = observer;
        final AudioAnswerReqManager.IRequestResultObserver resultObserver = observer;
        // The answer id fills the last %s. Close uses the same path as stop and differs only in
        // the HTTP method.
        String url = String.format(Locale.getDefault(), IAudioAnswerUrl.TEACHER_DELETE_CLOSE_AUDIO_ANSWER,
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),answerId);
        HLog.d(TAG, "关闭音答 请求url: " + url);
        // DELETE marks this as close, while stopAudioAnswer sends PUT to the same path.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, "", new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean != null) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师关闭音答成功，resBean：" + resBean);
                        if (resultObserver != null) {
                            resultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "老师关闭音答失败，resBean：" + resBean);
                        if (resultObserver != null) {
                            resultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                HLog.d(TAG, "老师关闭音答失败，code：" + errorCode + ",msg:" + errorMessage);
                if (resultObserver != null) {
                    resultObserver.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 老师停止音答
     */
    public void stopAudioAnswer(String audioAnswerId, AudioAnswerReqManager.IRequestResultObserver observer) {
        this.mIRequestResultObserver = observer;
        final AudioAnswerReqManager.IRequestResultObserver resultObserver = observer;
        // The audioAnswerId is formatted into the final path segment, after the desktop id.
        String url = String.format(Locale.getDefault(), IAudioAnswerUrl.TEACHER_PUT_ABORT_AUDIO_ANSWER,
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                audioAnswerId);
        HLog.d(TAG, "老师停止音答 请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, "", new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean.getCode() == 200) {
                    HLog.d(TAG, "老师停止音答成功，resBean：" + resBean);
                    if (resultObserver != null) {
                        resultObserver.onSuccess(resBean.getData());
                    }
                } else {
                    HLog.d(TAG, "老师停止音答失败，resBean：" + resBean);
                    if (resultObserver != null) {
                        resultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                HLog.d(TAG, "老师停止音答失败，code：" + errorCode + ",msg:" + errorMessage);
                if (resultObserver != null) {
                    resultObserver.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 老师获取音答列表中指定学生回答次数
     */
    public void getStudentAudioAnswerCount(String audioAnswerId, List<Integer> stuIds, AudioAnswerReqManager.IRequestResultObserver observer) {
        this.mIRequestResultObserver = observer;
        final AudioAnswerReqManager.IRequestResultObserver resultObserver = observer;
        String url = String.format(Locale.getDefault(), IAudioAnswerUrl.TEACHER_POST_STUDENT_AUDIO_ANSWER_COUNT,
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                audioAnswerId);
        HLog.d(TAG, "老师获取音答列表中学生的回答次数 请求url: " + url);
        // The student ids go in the request body wrapped in GetStudentAnswerCountBean, unlike the
        // other requests, whose bodies are empty.
        GetStudentAnswerCountBean bean = new GetStudentAnswerCountBean(stuIds);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean != null) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师获取学生音答回答次数成功，resBean：" + resBean);
                        if (resultObserver != null) {
                            resultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "老师获取学生音答回答次数失败，resBean：" + resBean);
                        if (resultObserver != null) {
                            resultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                HLog.d(TAG, "老师获取学生音答回答次数失败，code：" + errorCode + ",msg:" + errorMessage);
                if (resultObserver != null) {
                    resultObserver.onFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * onSuccess receives the response data as a plain Object, so each caller must know and cast
     * the type its request returns. onFailed receives either a server code or an HTTP-layer error
     * code.
     */
    public interface IRequestResultObserver {
        void onSuccess(Object obj);

        void onFailed(int code, String msg);
    }
}
