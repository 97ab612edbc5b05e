/*
 * Routes classroom signals to narration playback: the constructor registers a socket listener and
 * a context-message listener, and clear() unregisters both. Narration socket messages are parsed
 * into an AsidePlayStatusBean and passed to onLaunch unless the class is already over, and the
 * close key triggers closeAside.
 */
package com.xh.narrator;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.narrator.bean.AsidePlayStatusBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class AsideIMMHelper {

    private static final String TAG = "AsideIMMHelper";
    String taskId;
    OnLaunchListener mOnLaunchListener;

    public AsideIMMHelper(String taskId, OnLaunchListener onLaunchListener) {
        this.taskId = taskId;
        this.mOnLaunchListener = onLaunchListener;
        HLog.d(TAG, "init AsideIMMHelper");

        // Both listener fields are initialised before the constructor body runs, so non-null
        // objects are registered here.
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mOnMessageHandlerListener);
        ContextMessage.addMessageListener(mIMessageListener);
    }

    public void clear() {
        HLog.d(TAG, "clear AsideIMMHelper");

        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mOnMessageHandlerListener);
        ContextMessage.removeMessageListener(mIMessageListener);
    }


    MessageHandleForServerHelper.OnMessageHandlerListener mOnMessageHandlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // 旁白消息类型
            if (message.getType() == ISocketCode.CODE_SERVER_SEND_TASK_ASIDE) {
                HLog.d(TAG, "收到旁白消息：" + message.getData());
                AsidePlayStatusBean playMsg = GsonUtil.fromJson(AsidePlayStatusBean.class, message.getData());
                if (StudentClassRoomConfig.getInstance().classIsOver()) {
                    HLog.d(TAG, "收到旁白时已经提前签退，或者已经下课，旁白不再播放");
                    return false;
                } else {
                    mOnLaunchListener.onLaunch(playMsg);
                }
            }
            // Every path returns false, whether or not the message was a narration message.
            return false;
        }
    };

    ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object data) {
            // Reacts only to the close key; other keys are ignored.
            if (key.equals("action_close_task_narrator")) {
                if (mOnLaunchListener != null) {
                    mOnLaunchListener.closeAside();
                }
            }
        }
    };

    /**
     * Implemented by the caller: onLaunch receives each narration message that arrives while class
     * is on, closeAside the close key.
     */
    public interface OnLaunchListener {
        void onLaunch(AsidePlayStatusBean bean);

        void closeAside();
    }
}
