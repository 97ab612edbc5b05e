/*
 * Forwards every socket message to registered listeners with no type handling. Listeners are
 * called from the last added back to the first, and the first one to return true stops the rest.
 * The private constructor makes the shared instance from getInstance the only one.
 */
package com.xh.business_module.socketmsg;

import com.xh.common.log.LLog;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.interfaces.SocketMsgDoHandAction;

import java.util.ArrayList;
import java.util.List;

public class MessageHandleHelperForStudentList implements SocketMsgDoHandAction {

    private static final String TAG = "MessageHandleForStudentList";
    private static MessageHandleHelperForStudentList messageHandleHelper;
    /**
     * Null until the first add. Duplicates are kept, and removal drops only the first matching
     * entry.
     */
    private List<OnMessageHandlerListener> onMessageHandlerListenerList;

    private MessageHandleHelperForStudentList() {
    }

    public static synchronized MessageHandleHelperForStudentList getInstance() {
        if (messageHandleHelper == null) {
            synchronized (MessageHandleHelperForStudentList.class) {
                if (messageHandleHelper == null) {
                    messageHandleHelper = new MessageHandleHelperForStudentList();
                }
            }
        }
        return messageHandleHelper;
    }

    @Override
    public String getCreateTag() {
        return "MessageHandleForStudentList";
    }

    public void addOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        LLog.d(TAG, "addOnMessageHandlerListener");
        if (onMessageHandlerListenerList == null) {
            onMessageHandlerListenerList = new ArrayList<>();
        }
        if (onMessageHandlerListener != null) {
            onMessageHandlerListenerList.add(onMessageHandlerListener);
        }
    }

    public void removeOnMessageHandlerListener(OnMessageHandlerListener onMessageHandlerListener) {
        LLog.d(TAG, "removeOnMessageHandlerListener: ");
        if (onMessageHandlerListenerList != null && onMessageHandlerListener != null) {
            onMessageHandlerListenerList.remove(onMessageHandlerListener);
        }
    }

    @Override
    public void doHandleMsg(Object object) {
        SocketMessage socketMessage = (SocketMessage) object;

        //处理需要传递的数据

        if (onMessageHandlerListenerList != null) {
            // A copy is iterated so listeners can add or remove themselves during a callback
            // without breaking the loop. Example: with A then B added, B is called first, and if
            // it returns true, A is skipped.
            List<OnMessageHandlerListener> okhttpListenerList = new ArrayList<>(onMessageHandlerListenerList);
            for (int i = onMessageHandlerListenerList.size() - 1; i >= 0; i--) {
                if (okhttpListenerList.get(i).onMessageHandler(socketMessage)) {
                    return;
                }
            }
        }
    }

    /**
     * Return true to consume the message so earlier-added listeners are not called.
     */
    public interface OnMessageHandlerListener {
        boolean onMessageHandler(SocketMessage socketMessage);
    }

}
