/*
 * Receives the teacher's voice-answer events and forwards them to a single IAudioMessageListener.
 * There are three sources: socket messages from MessageHandleForYjjHelper, an in-app
 * ContextMessage broadcast for finished downloads, and sync-state changes from OnSyncStatusHelper.
 * init registers all three and clearAll removes them and drops the listener. mIsSync, set by the
 * sync listener, gates which socket events may open the layout.
 */
package com.xh.audioanswer.stu.manager;

import android.text.TextUtils;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForYjjHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;

/**
 * 接收教师发送的音答信息
 */
public class StudentChannelReceiveManager {

    private static StudentChannelReceiveManager instance;
    /**
     * False until the sync listener first reports; before that, create and 1005 messages do not
     * open the layout.
     */
    private boolean mIsSync;

    public static StudentChannelReceiveManager getInstance() {
        if (instance == null) {
            instance = new StudentChannelReceiveManager();
        }
        return instance;
    }

    private IAudioMessageListener mAudioMessageListener;

    private ContextMessage.IMessageListener mMessageListener;

    private StudentChannelReceiveManager() {
        // Built once in the constructor, so init and clearAll add and remove the same listener
        // object.
        mMessageListener = (action, data) -> {
            if (TextUtils.equals(action, "action_down_audio_answer_success")) {
                //课堂下载音答音频文件成功发送的消息
                AudioAnswerDownloadBean downloadBean = (AudioAnswerDownloadBean) data;
                if (downloadBean != null) {
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.onDownloadSuccess(downloadBean);
                    }
                } else {
                    ToastUtils.showShort("数据错误");
                }
            }
        };
    }


    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForYjjHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        // The listener is cleared, so any event still handled before removal finishes finds it
        // null and is ignored.
        mAudioMessageListener = null;
        MessageHandleForYjjHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
    }

    /**
     * 音答信息接收监听
     */
    public static class IAudioMessageListener {
        protected void openAudioLayout(String audioAnswerId, RestoreSelfAnswerBean restoreSelfAnswerBean, boolean needSubmitAnswer) {
        }

        protected void closeAudioLayout() {
        }

        protected void onDownloadSuccess(AudioAnswerDownloadBean bean) {
        }

        protected void previewOrPause(AudioAnswerPreviewBean audioAnswerPreviewBean) {
        }

        protected void inviteMeAnswer(AudioAnswerInviteBean audioAnswerInviteBean) {
        }

        protected void stopAnswer(String audioAnswerId) {
        }
    }

    /**
     * 同步状态：只有同步才能进行响应
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {
            // Losing sync closes the layout. Regaining sync does not reopen it; that waits for the
            // next create message.
            mIsSync = isSync;
            if (!isSync && mAudioMessageListener != null) {
                //不同步的时候需要关闭音答界面
                mAudioMessageListener.closeAudioLayout();
            }
        }
    };


    /**
     * socket信息接收
     */
    private MessageHandleForYjjHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        // Becomes the handler's return value; true claims the message so it is not passed on.
        boolean isUse = true;

        switch (message.getType()) {
            case ISocketCode.CODE_AUDIO_ANSWER_CREATE_ANSWER:
                //开启音答
                if (mIsSync) {
                    //只有当前教师与学生同步才去请求
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.openAudioLayout(message.getData(), null, true);
                    }
                }
                ViewHandler.runOnMain(() -> {
                    ToastUtils.showShort("开启音答" + message.getData());
                });
                break;
            case 1001:
                //邀请学生回答
                AudioAnswerInviteBean audioAnswerInviteBean = GsonUtil.fromJson(AudioAnswerInviteBean.class, message.getData());
                if (audioAnswerInviteBean != null) {
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.inviteMeAnswer(audioAnswerInviteBean);
                    }
                } else {
                    ToastUtils.showShort("邀请学生回答,数据错误");
                }
                break;
            case 1002:
                //停止回答
                if (mAudioMessageListener != null) {
                    // The raw data string is the answer id to stop.
                    mAudioMessageListener.stopAnswer(message.getData());
                }
                break;
            case 1003:
                // A play or pause command as JSON, forwarded without a sync check.
                AudioAnswerPreviewBean audioAnswerPreviewBean = GsonUtil.fromJson(AudioAnswerPreviewBean.class, message.getData());
                if (audioAnswerPreviewBean != null) {
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.previewOrPause(audioAnswerPreviewBean);
                    }
                } else {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("开始or暂停播放音频,数据错误"));
                }
                break;
            case 1004:
                //恢复自己的回答
                RestoreSelfAnswerBean restoreSelfAnswerBean = GsonUtil.fromJson(RestoreSelfAnswerBean.class, message.getData());
                // A restore opens the layout with saved answer data regardless of sync state,
                // taking the answer id from the bean itself.
                if (restoreSelfAnswerBean != null) {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("恢复音答数据"));
                    if (mAudioMessageListener != null) {
                        mAudioMessageListener.openAudioLayout(restoreSelfAnswerBean.getAudioAnswerId(), restoreSelfAnswerBean, true);
                    }
                } else {
                    ViewHandler.runOnMain(() -> ToastUtils.showShort("恢复自己的答案,数据错误"));
                }
                break;
            case 1005:
                if (mIsSync) {
                    //只有当前教师与学生同步才去请求
                    if (mAudioMessageListener != null) {
                        // Like create, but opens with needSubmitAnswer false and shows no toast.
                        mAudioMessageListener.openAudioLayout(message.getData(), null, false);
                    }
                }
                break;
            case ISocketCode.CODE_AUDIO_ANSWER_CLOSE_ANSWER:
                // Close is forwarded regardless of sync state.
                if (mAudioMessageListener != null) {
                    mAudioMessageListener.closeAudioLayout();
                }
                ViewHandler.runOnMain(() -> {
                    ToastUtils.showShort("结束音答");
                });
                break;
            default:
                // Codes outside the voice-answer set are left for other message handlers.
                isUse = false;
                break;
        }
        //当前音答类型的信息，不需要再被其他类型的消息处理者所处理
        return isUse;
    };

    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    public void setAudioMessageListener(IAudioMessageListener audioMessageListener) {
        this.mAudioMessageListener = audioMessageListener;
    }

}
