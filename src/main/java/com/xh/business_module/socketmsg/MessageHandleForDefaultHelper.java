/*
 * Routes socket messages to a list of registered listeners and first broadcasts batch-task revokes
 * of type 1104. A lazily created shared instance comes from getInstance, but the public
 * constructor allows separate instances, each with its own list. Listeners are offered each
 * message newest-first, and dispatch stops at the first that returns true; a log line records
 * messages nobody consumed.
 */
package com.xh.business_module.socketmsg;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import java.util.ArrayList;
import java.util.List;

public class MessageHandleForDefaultHelper implements SocketMsgDoHandAction {
    private static final String TAG = "MessageHandleForDefaultHelp";

    /**
     * Stays null until the first add, and while null doHandleMsg skips listener dispatch entirely.
     */
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;

    private static  MessageHandleForDefaultHelper messageHandleHelper;

    public MessageHandleForDefaultHelper() {
    }

    public static synchronized MessageHandleForDefaultHelper getInstance() {
        if (messageHandleHelper == null) {
            synchronized (MessageHandleForDefaultHelper.class) {
                if (messageHandleHelper == null) {
                    messageHandleHelper = new MessageHandleForDefaultHelper();
                }
            }
        }

        return messageHandleHelper;
    }

    public void addOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        if (onMessageHandlerListenerList == null) {
            onMessageHandlerListenerList = new ArrayList<>();
        }

        // Null and already-registered listeners are ignored, so each appears at most once.
        if (onMessageHandlerListener != null && !onMessageHandlerListenerList.contains(onMessageHandlerListener)) {
            onMessageHandlerListenerList.add(onMessageHandlerListener);
        }
    }

    public void removeOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        if (onMessageHandlerListenerList != null && onMessageHandlerListener != null) {
            onMessageHandlerListenerList.remove(onMessageHandlerListener);
        }
    }

    @Override
    public void doHandleMsg(Object msg) {
        SocketMessage socketMessage = (SocketMessage) msg;
        int type = socketMessage.getType();
        // 批量撤销任务
        if (type == 1104) {
            // This broadcast does not end handling; listeners still receive the type 1104 message.
            ContextMessage.sendMsg("action_socket_task_batch_revoke", socketMessage.getData());
        }
        if (onMessageHandlerListenerList != null) {
            // Listeners are called from a copy, walking from the end, so the newest gets the first
            // chance. For example, with A then B added, B runs first and A only if B returns
            // false.
            List<OnMessageHandlerListener> onMessageHandlerListeners = new ArrayList<>(onMessageHandlerListenerList);
            for (int i = onMessageHandlerListenerList.size() - 1; i >= 0; i--) {
                OnMessageHandlerListener onMessageHandlerListener = onMessageHandlerListeners.get(i);
                boolean isConsume = onMessageHandlerListener.onMessageHandler(socketMessage);
                if (isConsume) {
                    return;
                }
            }
            // Reached only when every listener returned false.
            HLog.d(TAG, "doHandleMsg: 消息无人消费：" + socketMessage);
            HLog.d(TAG, "doHandleMsg: size: " + onMessageHandlerListenerList.size());
        }
    }

    @Override
    public String getCreateTag() {
        return "default_tag";
    }

    /**
     * Returning true stops dispatch to older listeners.
     */
    public interface OnMessageHandlerListener {
        /**
         * 消息处理监听
         *
         * @param socketMessage
         * @return true 消息已消费 false 未消费、可继续消费
         */
        boolean onMessageHandler(SocketMessage socketMessage);
    }
}
