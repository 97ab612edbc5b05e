/*
 * Routes incoming socket and app-wide messages for the teacher side of the question-and-answer
 * feature to WendaTeaManager and TeaWendaListLayoutManager. There are two socket listeners, one
 * for server pushes and one for student messages, and one ContextMessage listener. init registers
 * all three and clear removes them, so the two calls must be paired on the shared instance. Each
 * socket listener parses its JSON payload with GsonUtil and does its work on the main thread
 * through ViewUtils.runOnMain.
 */
package com.xh.wenda.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ViewUtils;
import com.xh.wenda.common.bean.AnswerStatusBean;
import com.xh.wenda.common.bean.StuSocketAskAnswerBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class WendaTeaIMManager {
    private final String TAG = "WendaTeaIMManager";
    private MessageHandleForServerHelper.OnMessageHandlerListener serverMessageHandlerListener;

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and the JVM's class initialisation creates it once even with concurrent callers.
     */
    private static class WendaTeaIMManagerHolder {
        private static WendaTeaIMManager INSTANCE = new WendaTeaIMManager();
    }

    public static WendaTeaIMManager getInstance() {
        return WendaTeaIMManagerHolder.INSTANCE;
    }


    public WendaTeaIMManager() {


        serverMessageHandlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {

            @Override
            public boolean onMessageHandler(SocketMessage message) {
                // Nothing in this listener sets the flag to true, so it always returns false.
                final boolean[] isConsume = {false};
                ViewUtils.runOnMain(() -> {
                    try {
                        if (message.getType() == 2012) {//抢答成功
                            HLog.d(TAG, "抢答成功" + message.getData());
                            // A malformed payload throws inside the try and is only logged by the
                            // catch below. A null parse result is skipped, so the layout is never
                            // called with null.
                            AnswerStatusBean answerStatus = GsonUtil.fromJson(AnswerStatusBean.class, message.getData());
                            if (answerStatus != null)
                                TeaWendaListLayoutManager.getInstance().answerStatusChanged(answerStatus);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        HLog.d("xhhyj", "问答接收服务端推送错误：" + e.getMessage());
                    }
                });
                return isConsume[0];
            }
        };

    }


    /**
     * 初始化
     */
    public void init() {
        // Registers the same listener objects that clear removes. The two field listeners already
        // exist here because field initializers run before the constructor body.
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mOnMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(serverMessageHandlerListener);
        ContextMessage.addMessageListener(mMessageListener);
    }

    public void clear() {
        ContextMessage.removeMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mOnMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(serverMessageHandlerListener);
    }

    private ContextMessage.IMessageListener mMessageListener = (action, object) -> {

        if (KeepSyncManager.isRecoverAction(action)) {
            String stuIds = KeepSyncManager.getRecoverActionUserIds(object);
            // An empty or null id string sends nothing. A non-empty one is passed on unchanged,
            // and WendaTeaManager sends only at status 3, so students recovering before the
            // session opens get nothing.
            if (!TextUtils.isEmpty(stuIds)) {
                HLog.d(TAG, " 学生问答场景上线 stuId: " + stuIds);
                WendaTeaManager.getInstance().sendAskAnswerInfoToSingleStu(stuIds);
            }

        } else if (action.equals("teacher_connbax_status")) {
            // The payload is unboxed, so it must be a non-null Boolean. True calls forceClose,
            // which broadcasts only while the manager's status is 0.
            boolean connStatus = (boolean) object;
            HLog.d("xhhyj", "老师连接通道成功,问答 connStatus:" + connStatus);
            if (connStatus) {
                WendaTeaManager.getInstance().forceClose();
            }
        }
    };

    /**
     * student 发送给 tea
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mOnMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {

        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // Set to true for types 801, 802 and 803 and left false for 805 and any other type, as
            // read once runOnMain has run the block.
            final boolean[] isConsume = {false};
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    switch (socketMessage.getType()) {
                        case 801: {// 学生发送提问
                            isConsume[0] = true;
                            HLog.d(TAG, "接收学生发送提问： " + socketMessage.getData());
                            StuSocketAskAnswerBean bean = GsonUtil.fromJson(StuSocketAskAnswerBean.class,
                                    socketMessage.getData());
                            // The flag is already set, so an unparseable question still counts as
                            // consumed although nothing is forwarded.
                            if (bean == null) {
                                return;
                            }

                            // Only the desktop id reaches the layout; replies below pass the whole
                            // bean.
                            TeaWendaListLayoutManager.getInstance().receiveNewQuestion(bean.getDesktopId());
                        }
                        break;
                        case 802: {//同学发送的回答
                            isConsume[0] = true;
                            HLog.d(TAG, "接收同学发送的回答： " + socketMessage.getData());
                            StuSocketAskAnswerBean bean = GsonUtil.fromJson(StuSocketAskAnswerBean.class,
                                    socketMessage.getData());
                            if (bean == null) {
                                return;
                            }

                            TeaWendaListLayoutManager.getInstance().receiveStuReply(bean);
                        }
                        break;
                        case 803:
                            isConsume[0] = true;
                            HLog.d(TAG, "接收学生发送的抢答成功消息： " + socketMessage.getData());
                            break;
                        case 805://学生截图
                            HLog.d(TAG, "接收学生截图： " + socketMessage.getData());
                            String sync_data = socketMessage.getData();
                            try {
                                // A non-numeric payload, or a null result (unboxing null throws
                                // NullPointerException), ends in the catch below and records
                                // nothing. A valid id such as 42 is kept once even if sent
                                // repeatedly.
                                int stuId = GsonUtil.fromJson(Integer.class, sync_data);
                                WendaTeaManager.getInstance().changedStuCount(stuId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        default:
                            break;
                    }
                }
            });
            return isConsume[0];
        }
    };


}
