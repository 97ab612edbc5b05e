/*
 * Forwards two kinds of message to one OnLaunchListener. Socket messages of the aside type are
 * parsed from JSON into an AsideStatusBean and passed to onLaunch, and the "action_close_narrator"
 * context action calls closeAside. The constructor registers both listeners, so the owner must
 * call clear() to unregister them.
 */
package com.xh.stusynplayer.stu.manager.narrator;

import com.xh.business_module.socketmsg.ISocketCode;
import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.stusynplayer.stu.bean.AsideStatusBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 接收旁白socket消息及关闭旁白消息，转发给OnLaunchListener
 */
public class NarratorIMMHelper {

    private static final String TAG = "NarratorIMMHelper";
    String taskId;
    OnLaunchListener mOnLaunchListener;

    public NarratorIMMHelper(String taskId,OnLaunchListener onLaunchListener) {
        this.taskId = taskId;
        mOnLaunchListener = onLaunchListener;
        // Field initializers run before the constructor body, so both listener fields are already
        // set when they are registered here.
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mOnMessageHandlerListener);
        ContextMessage.addMessageListener(mIMessageListener);
    }

    public interface OnLaunchListener {
        void onLaunch(AsideStatusBean asideStatusBean);

        void closeAside();
    }

    MessageHandleForWwzHelper.OnMessageHandlerListener mOnMessageHandlerListener = new MessageHandleForWwzHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            //旁白消息
            if(socketMessage.getType()==ISocketCode.CODE_ASIDE_MSG){
                HLog.d(TAG,"收到旁白消息："+socketMessage.getData());
                // The data string is parsed as JSON into the bean that carries the markpoint id,
                // aside id, aside type, play flag and offset used for playback.
                AsideStatusBean asideStatusBean = GsonUtil.fromJson(AsideStatusBean.class, socketMessage.getData());
                mOnLaunchListener.onLaunch(asideStatusBean);
            }
            // Returns false for every message, whether or not it was an aside message.
            return false;
        }
    };

    ContextMessage.IMessageListener mIMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if (action.equals("action_close_narrator")) {
                if (mOnLaunchListener != null) {
                    mOnLaunchListener.closeAside();
                }
            }

        }
    };

    /**
     * Undoes both registrations made in the constructor.
     */
    public void clear() {
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mOnMessageHandlerListener);
        ContextMessage.removeMessageListener(mIMessageListener);
    }
}
