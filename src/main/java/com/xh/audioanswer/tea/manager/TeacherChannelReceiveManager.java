/*
 * Routes audio-answer events that reach the teacher side to one replaceable IAudioMessageListener.
 * Three listeners feed it: app-wide ContextMessage actions (student connection notices and
 * finished audio downloads), MessageHandleForYjjHelper socket messages of types 1101 to 1103
 * (recording state, play requests and submitted answers, parsed from JSON), and
 * MessageHandleForServerHelper messages of type 10006 (a student leaving sync). init registers all
 * three with their sources, and clearAll removes them and drops the audio listener. Events
 * therefore arrive only between those two calls, and only reach a listener set with
 * setAudioMessageListener. The manager is a lazily created, process-wide singleton.
 */
package com.xh.audioanswer.tea.manager;

import android.text.TextUtils;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.MessageHandleForYjjHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;

public class TeacherChannelReceiveManager {
    private static final String TAG = "TeacherChannelReceiveMa";


    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TeacherChannelReceiveManager instance;
    /**
     * Only one listener is kept: setting a new one replaces the old, and while it is null every
     * event is dropped.
     */
    private IAudioMessageListener mAudioMessageListener;


    public static TeacherChannelReceiveManager getInstance() {
        if (instance == null) {
            synchronized (TeacherChannelReceiveManager.class) {
                if (instance == null) {
                    instance = new TeacherChannelReceiveManager();
                }
            }
        }
        return instance;
    }

    private TeacherChannelReceiveManager() {
    }

    /**
     * Call this before events are expected; nothing reaches the audio listener until the three
     * listeners are registered.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForYjjHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mServerMessageeListener);

    }



    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        // Clearing the listener here means any event still delivered after this call is ignored.
        mAudioMessageListener = null;
        MessageHandleForYjjHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mServerMessageeListener);
    }

    /**
     * This is a class with empty default methods rather than an interface, so a subclass overrides
     * only the events it needs.
     */
    public static class IAudioMessageListener {
        /**
         * 学生连接上了老师的服务器
         */
        protected void onStudentConnect(int stuId) {
        }



        /**
         * 老师监听学生当前是否处于正在录音的状态
         *
         * @param bean 对象.
         */
        protected void onIsRecording(AudioAnswerRecordStateBean bean) {
        }

        /**
         * 老师接收学生的回答
         *
         * @param bean 对于学生端的回答类.
         */
        protected void onReceiveAudioAnswer(SubmitAudioAnswerBean bean) {
        }

        /**
         * 学生点击播放的消息
         *
         * @param bean 学生点击播放的消息
         */
        protected void onAskPlay(AskPlayBean bean) {
        }

        /**
         * 音频下载结果
         *
         * @param bean 下载音频的信息辅助对象
         */
        protected void onDownloadSuccess(AudioAnswerDownloadBean bean) {
        }

        /**
         * 学生离开同步教室，不再同步此学生
         *
         * @param stuId 学生ID
         */
        public void onStudentOutSync(int stuId) {

        }


    }

    public void setAudioMessageListener(IAudioMessageListener messageListener) {
        mAudioMessageListener = messageListener;
    }

    /*********** 消息监听 */
    private ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        if (TextUtils.equals(action, "action_socket_student_syn_feedback_to_teacher")
                || TextUtils.equals(action, "action_socket_notifi_teacher_ppt_has_entry")) {
            HLog.d(TAG, " action=" + action);
            // The data is either a SynStuFeedbackToTeaBean or something whose text is the student
            // id. For example, "42" yields 42, while "abc" or null (toString throws inside the
            // try) yields -1. The value -1 serves as the no-student marker and suppresses
            // onStudentConnect.
            int stuId;
            if (data instanceof SynStuFeedbackToTeaBean) {
                stuId = ((SynStuFeedbackToTeaBean) data).getStuId();
            } else {
                try {
                    stuId = Integer.parseInt(data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    stuId = -1;
                }
            }

            if (mAudioMessageListener != null && stuId != -1) {
                mAudioMessageListener.onStudentConnect(stuId);
            }
        } else if (TextUtils.equals(action, "action_down_audio_answer_success")) {//下载音频成功

            // The cast expects the bean sent by DownloadAudioAnswerService; a null payload passes
            // the cast and shows the error toast instead.
            AudioAnswerDownloadBean bean = (AudioAnswerDownloadBean) data;
            if (bean != null) {
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.onDownloadSuccess(bean);
                }
            } else {
                ToastUtils.showShort("数据错误");
            }
        }
    };

    private MessageHandleForServerHelper.OnMessageHandlerListener mServerMessageeListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {


        @Override
        public boolean onMessageHandler(com.xh.ws.socketrelation.bean.SocketMessage message) {
            // The return value reports whether this listener consumed the message; only type 10006
            // returns true, even when no audio listener is set.
            boolean useful = false;
            switch (message.getType()) {
                case 10006://学生离开移动考场
                    useful = true;

                        if (mAudioMessageListener != null) {
                            // The message data must be a decimal student id; parseInt runs only
                            // when a listener is set.
                            mAudioMessageListener.onStudentOutSync(Integer.parseInt(message.getData()));
                        }

                    break;
                default:
                    break;
            }
            return useful;
        }
    };

    private MessageHandleForYjjHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        // Types 1101, 1102 and 1103 count as matched even when parsing yields null or no listener
        // is set; any other type returns false.
        boolean isMatch = true;
        switch (message.getType()) {
            case 1101://学生录音状态
                // A null parse result shows the generic data-error toast instead of calling the
                // listener; the same pattern repeats for 1103 and 1102.
                AudioAnswerRecordStateBean bean = GsonUtil.fromJson(AudioAnswerRecordStateBean.class, message.getData());
                if (bean != null) {
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.onIsRecording(bean);
                    }
                } else {
                    ToastUtils.showShort("数据错误");
                }
                break;
            case 1103://学生提交回答
                SubmitAudioAnswerBean data = GsonUtil.fromJson(SubmitAudioAnswerBean.class, message.getData());
                if (data != null) {
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.onReceiveAudioAnswer(data);
                    }
                } else {
                    ToastUtils.showShort("数据错误");
                }
                break;
            case 1102://学生点击播放
                AskPlayBean playBean = GsonUtil.fromJson(AskPlayBean.class, message.getData());
                if (playBean != null) {
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.onAskPlay(playBean);
                    }
                } else {
                    ToastUtils.showShort("数据错误");
                }
                break;

            default:
                isMatch = false;
                break;
        }

        return isMatch;
    };
}
