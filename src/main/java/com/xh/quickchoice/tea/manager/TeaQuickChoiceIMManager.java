/*
 * Bridges socket messages and in-app broadcasts for the teacher side of a quick-choice session.
 * init stores the manager and the Action callback, then registers three listeners: default socket
 * messages, server socket messages and ContextMessage broadcasts. clearAll unregisters the same
 * three, so the two calls have to be paired. A server message of type 140001 is rebroadcast in-app
 * as ACTION_SUBMIT_ANSWER. Recover actions, and a teacher connection status that reports
 * connected, are turned into Action.recovery calls.
 */
package com.xh.quickchoice.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class TeaQuickChoiceIMManager {
    private static final String TAG = "TeaQuickWriteIMManager";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance; getInstance is package-private, so only code in this package can reach
     * the singleton.
     */
    private volatile static TeaQuickChoiceIMManager instance;

    static TeaQuickChoiceIMManager getInstance() {
        if (instance == null) {
            synchronized (TeaQuickChoiceIMManager.class) {
                if (instance == null) {
                    instance = new TeaQuickChoiceIMManager();
                }
            }
        }
        return instance;
    }

    private TeaQuickChoiceIMManager() {
    }

    private TeaQuickChoiceManager mStuQuickWriteManger;
    /**
     * Set only in init and called from msgListener; clearAll nulls the manager but leaves this
     * reference in place.
     */
    private Action choiceAction;

    public void init(TeaQuickChoiceManager manger, Action choice) {
        HLog.d(TAG, "init: ");
        this.mStuQuickWriteManger = manger;
        this.choiceAction = choice;
        // The listener objects are held in fields so that clearAll can pass the very same
        // instances to the remove calls.
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(serverMessageListener);
        ContextMessage.addMessageListener(msgListener);
    }

    public void clearAll() {
        HLog.d(TAG, "clearAll: ");
        this.mStuQuickWriteManger = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(serverMessageListener);
        ContextMessage.removeMessageListener(msgListener);
    }

    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            socketMessage.getData();
            socketMessage.getType();
            return false;
        }
    };

    private MessageHandleForServerHelper.OnMessageHandlerListener serverMessageListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            switch (socketMessage.getType()) {
                // student submitted an answer
                case 140001: {
                    // The message data is forwarded as the broadcast payload without being parsed
                    // here.
                    HLog.d(TAG, " data: " + socketMessage.getData().toString());
                    ContextMessage.sendMsg("ACTION_SUBMIT_ANSWER", socketMessage.getData());
                    break;
                }
            }
            return false;
        }
    };

    private ContextMessage.IMessageListener msgListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            // A recover action carries user ids; an empty result means there is nothing to
            // recover, so recovery is skipped rather than called with an empty string, which the
            // connection branch below uses for everyone.
            if (KeepSyncManager.isRecoverAction(action, 5)) {
                String recoverIds = KeepSyncManager.getRecoverActionUserIds(data);
                if (!TextUtils.isEmpty(recoverIds)) {
                    choiceAction.recovery(recoverIds);
                }
            } else if (action.equals("teacher_connbax_status")) {
                // data must be a non-null Boolean, because the unboxing cast throws otherwise; a
                // false value triggers nothing.
                boolean isConn = (boolean) data;
                if (isConn) {
                    // connection restored: recover for everyone
                    choiceAction.recovery("");
                }
            }
        }
    };


    /**
     * Callback supplied to init; recovery receives either the user ids taken from a recover action
     * or an empty string after the connection comes back.
     */
    public abstract static class Action {
        abstract void recovery(String ids);
    }

}
