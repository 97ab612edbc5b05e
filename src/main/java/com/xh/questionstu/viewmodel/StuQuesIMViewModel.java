/*
 * Process-wide singleton that turns question-related socket messages into typed callbacks. init
 * registers one handler with MessageHandleForServerHelper. For each of seven message types, the
 * handler parses the JSON data and pulls out fields. It then posts to Utils.sHandler a loop that
 * calls the matching method on a snapshot of the registered listeners. Listeners subclass
 * OnQuesMessageListener and override only the events they need. clearAll drops every listener and
 * unregisters the handler, so init must run again before messages are delivered.
 */
package com.xh.questionstu.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StuQuesIMViewModel {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile StuQuesIMViewModel instance;

    /**
     * The lock is taken only while no instance exists. The second null check inside it stops two
     * racing threads from each creating an instance.
     */
    public static StuQuesIMViewModel getInstance() {
        if (instance == null) {
            synchronized (StuQuesIMViewModel.class) {
                if (instance == null) {
                    instance = new StuQuesIMViewModel();
                }
            }
        }
        return instance;
    }

    private StuQuesIMViewModel() {

    }


    //                   ---------------- 相关的消息处理 ----------------

    private List<OnQuesMessageListener> onQuesMessageListenerList;
    /**
     * Type codes are offsets from BASE_TYPE and are compared against SocketMessage.getType(). For
     * example, QUESTION_NOTE_NEW is 20000 + 3 = 20003 and QUESTION_SMALL_CLASS is 20000 + 9 =
     * 20009.
     */
    private static final int BASE_TYPE = 20000;
    public static final int QUESTION_NOTE_NEW = BASE_TYPE + 3;
    public static final int QUESTION_NOTE_LOCK = BASE_TYPE + 4;
    public static final int QUESTION_NOTE_ANSWERED = BASE_TYPE + 5;
    public static final int QUESTION_NOTE_UNLOCK = BASE_TYPE + 6;
    public static final int QUESTION_NOTE_CONFIG = BASE_TYPE + 7;
    public static final int QUESTION_NOTE_RESEND = BASE_TYPE + 8;
    public static final int QUESTION_SMALL_CLASS = BASE_TYPE + 9;

    /**
     * Base class with empty callbacks, so a subclass overrides only the events it cares about.
     * Each call comes from a runnable posted to Utils.sHandler, not from the thread that delivered
     * the socket message.
     */
    public static class OnQuesMessageListener {
        protected void onQuesNew(String detailId, long userId, boolean isOpen) {
        }

        protected void onQuesLock(String detailId, long lockUserId) {
        }

        protected void onQuesAnswered(String detailId, String answeredUserName, String answeredUserUrl, String answeredRemark) {
        }

        /**
         * isAnswered is the raw questionStatus integer from the message, not a boolean.
         */
        protected void onQuesUnLock(String detailId, int isAnswered) {
        }

        /**
         * isNewEnable is true when the message's isNotSendNewNote is 0. isXKEnable is true when
         * its isOpen is 1. quesMax is the questionTop value.
         */
        protected void onQuesConfig(boolean isNewEnable, boolean isXKEnable, int quesMax) {
        }

        protected void onQuesReSend(String detailId, String userName, String userUrl, long sendTime, boolean canResend) {
        }

        protected void onQuesSmallClass(String detailId, String smallClassUrl) {
        }
    }

    /**
     * Nothing is received until this runs. clearAll reverses it.
     */
    public void init() {
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Returns true for each of the seven question types, even when the data is empty or fails to
     * parse, so those messages count as handled. Returns false for any other type.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage socketMessage) {
            // With no listener list (before any add, or after clearAll), even question types are
            // reported as not handled.
            if (onQuesMessageListenerList == null) {
                return false;
            }
            switch (socketMessage.getType()) {
                case QUESTION_NOTE_NEW:
                    String str1 = socketMessage.getData();
                    // Null or empty data skips parsing and dispatch but still returns true.
                    if (!TextUtils.isEmpty(str1)) {
                        try {
                            // Parsing happens on the calling thread. Only the listener loop is
                            // deferred.
                            JSONObject jb = new JSONObject(str1);
                            String detailId = JSONUtil.getString(jb, "id");
                            long sender = JSONUtil.getLong(jb, "userId");
                            // isOpen is true only when the field equals 1. For example, 0 or 2
                            // both give false.
                            boolean isOpen = JSONUtil.getInt(jb, "isOpen") == 1;
                            // The parsed values are captured in locals for the lambda. The
                            // listener snapshot is taken when the runnable runs, so listeners
                            // added or removed after the message arrived but before the post
                            // executes are honoured.
                            Utils.sHandler.post(() -> {
                                for (OnQuesMessageListener tempMessage : copyMessageListenerList()) {
                                    tempMessage.onQuesNew(detailId, sender, isOpen);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                case QUESTION_NOTE_LOCK:
                    String str2 = socketMessage.getData();
                    if (!TextUtils.isEmpty(str2)) {
                        try {
                            JSONObject jb = new JSONObject(str2);
                            String detailId = JSONUtil.getString(jb, "id");
                            long lockUserId = JSONUtil.getLong(jb, "lockUserId");
                            Utils.sHandler.post(() -> {
                                for (OnQuesMessageListener tempMessage : copyMessageListenerList()) {
                                    tempMessage.onQuesLock(detailId, lockUserId);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                case QUESTION_NOTE_ANSWERED:
                    String str3 = socketMessage.getData();
                    if (!TextUtils.isEmpty(str3)) {
                        try {
                            JSONObject jb = new JSONObject(str3);
                            String detailId = JSONUtil.getString(jb, "id");
                            String userName = JSONUtil.getString(jb, "answerName");
                            String userUrl = JSONUtil.getString(jb, "imgUrl");
                            String remark = JSONUtil.getString(jb, "paintUrl");
                            Utils.sHandler.post(() -> {
                                for (OnQuesMessageListener tempMessage : copyMessageListenerList()) {
                                    tempMessage.onQuesAnswered(detailId, userName, userUrl, remark);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                case QUESTION_NOTE_UNLOCK:
                    String str4 = socketMessage.getData();
                    if (!TextUtils.isEmpty(str4)) {
                        try {
                            JSONObject jb = new JSONObject(str4);
                            String detailId = JSONUtil.getString(jb, "id");
                            // questionStatus is passed through unchanged.
                            int isAnswered = JSONUtil.getInt(jb, "questionStatus");
                            Utils.sHandler.post(() -> {
                                for (OnQuesMessageListener tempMessage : copyMessageListenerList()) {
                                    tempMessage.onQuesUnLock(detailId, isAnswered);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                case QUESTION_NOTE_CONFIG:
                    String str5 = socketMessage.getData();
                    if (!TextUtils.isEmpty(str5)) {
                        try {
                            JSONObject jb = new JSONObject(str5);
                            // true when isNotSendNewNote is 0. Any other value, such as 1, gives
                            // false.
                            boolean isNotNew = JSONUtil.getInt(jb, "isNotSendNewNote") == 0;
                            boolean isOpen = JSONUtil.getInt(jb, "isOpen") == 1;
                            int quesTop = JSONUtil.getInt(jb, "questionTop");
                            Utils.sHandler.post(() -> {
                                for (OnQuesMessageListener tempMessage : copyMessageListenerList()) {
                                    tempMessage.onQuesConfig(isNotNew, isOpen, quesTop);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                case QUESTION_NOTE_RESEND:
                    String str6 = socketMessage.getData();
                    if (!TextUtils.isEmpty(str6)) {
                        try {
                            JSONObject jb = new JSONObject(str6);
                            String detailId = JSONUtil.getString(jb, "id");
                            String userName = JSONUtil.getString(jb, "imgUrl");
                            String userUrl = JSONUtil.getString(jb, "paintUrl");
                            long sender = JSONUtil.getLong(jb, "userId");
                            // canResend is true only when isOpen equals 1.
                            boolean canResend = JSONUtil.getInt(jb, "isOpen") == 1;
                            Utils.sHandler.post(() -> {
                                for (OnQuesMessageListener tempMessage : copyMessageListenerList()) {
                                    tempMessage.onQuesReSend(detailId, userName, userUrl, sender, canResend);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                case QUESTION_SMALL_CLASS:
                    String str7 = socketMessage.getData();
                    if (!TextUtils.isEmpty(str7)) {
                        try {
                            JSONObject jb = new JSONObject(str7);
                            String detailId = JSONUtil.getString(jb, "id");
                            String url = JSONUtil.getString(jb, "smallClassUrl");
                            Utils.sHandler.post(() -> {
                                for (OnQuesMessageListener tempMessage : copyMessageListenerList()) {
                                    tempMessage.onQuesSmallClass(detailId, url);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Listeners iterate over a copy, so one can add or remove listeners inside its callback
     * without disturbing the loop. After clearAll the copy is empty, and queued dispatches call
     * nobody.
     */
    private List<OnQuesMessageListener> copyMessageListenerList() {
        List<OnQuesMessageListener> temp = new ArrayList<>();
        if (onQuesMessageListenerList != null) {
            temp.addAll(onQuesMessageListenerList);
        }
        return temp;
    }

    /**
     * Runnables already posted to Utils.sHandler still run, but find an empty snapshot and call no
     * listener.
     */
    public void clearAll() {
        onQuesMessageListenerList = null;
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * The list is created lazily. null is ignored, and a listener equal to one already present is
     * not added twice. Adding after clearAll recreates the list but does not re-register the
     * handler, so init is still needed.
     */
    public void addOnQuesMessageListener(OnQuesMessageListener imMessageListener) {
        if (onQuesMessageListenerList == null) {
            onQuesMessageListenerList = new ArrayList<>();
        }
        if (imMessageListener != null && !onQuesMessageListenerList.contains(imMessageListener)) {
            onQuesMessageListenerList.add(imMessageListener);
        }
    }

    /**
     * Does nothing if no list exists yet or the argument is null.
     */
    public void removeOnQuesMessageListener(OnQuesMessageListener imMessageListener) {
        if (onQuesMessageListenerList != null && imMessageListener != null) {
            onQuesMessageListenerList.remove(imMessageListener);
        }
    }
}
