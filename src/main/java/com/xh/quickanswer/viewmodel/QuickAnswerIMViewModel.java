/*
 * Receives quick-answer socket messages from two dispatchers, parses their JSON payloads and
 * relays them to registered OnQuickMessageListener objects on Utils.sHandler. init attaches one
 * handler lambda to MessageHandleForDefaultHelper and one to MessageHandleForServerHelper, and
 * clearAll detaches both and drops the listener list. Type QUICK_ANSWER_OPEN means different
 * things on each path: from the default helper it carries a JSON array that becomes onConnect, and
 * from the server helper it carries a single object that becomes onStart. Both handlers return
 * false while the listener list is null, so nothing is parsed until addOnQuesMessageListener has
 * been called at least once.
 */
package com.xh.quickanswer.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.socketmsg.SocketMessage;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.utils.QuickAnswerUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerIMViewModel {
    /**
     * Message type codes are offsets from this base: open is 60001, close 60002 and send 60003,
     * matched against SocketMessage.getType in the handler switches.
     */
    private static final int BASE_TYPE = 60000;
    //快速问答 开始
    public static final int QUICK_ANSWER_OPEN = BASE_TYPE + 1;
    //快速问答 结束
    public static final int QUICK_ANSWER_CLOSE = BASE_TYPE + 2;
    //快速问答 发送消息
    public static final int QUICK_ANSWER_SEND = BASE_TYPE + 3;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile QuickAnswerIMViewModel instance;
    //消息监听
    private List<OnQuickMessageListener> onQuesMessageListenerList;

    /**
     * Lazy singleton: the unlocked null check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static QuickAnswerIMViewModel getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerIMViewModel.class) {
                if (instance == null) {
                    instance = new QuickAnswerIMViewModel();
                }
            }
        }
        return instance;
    }

    private QuickAnswerIMViewModel() {

    }

    /**
     * 设置 监听
     */
    public void init() {
        // The default helper's handler reacts only to the reconnect snapshot, while the server
        // helper's handler covers start, close and send.
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mTeaMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 移除所有回调
     */
    public void clearAll() {
        // Posted Runnables call copyMessageListenerList when they run, so after this line they
        // notify nobody. Both handlers also return false from now on. To receive messages again,
        // init and addOnQuesMessageListener must both be called again.
        onQuesMessageListenerList = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mTeaMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 重连时 处理 重连数据
     * @param socketMessage
     */
    private void connect(SocketMessage socketMessage) {
        String s = socketMessage.getData();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            // The reconnect payload must be a JSON array of quick-answer objects. If any element
            // fails to parse, the catch below drops the whole batch and nothing is posted.
            JSONArray jsonArray = new JSONArray(s);
            List<QuickAnswer> quickAnswers = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject dataJson = jsonArray.getJSONObject(i);
                HLog.d("QuickAnswerIMViewModel", "onMessageHandler: dataJson = " + dataJson);
                QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(dataJson);
                quickAnswers.add(quickAnswer);
            }
            // Parsing runs on the thread that delivered the socket message. Only the listener
            // callbacks are moved onto Utils.sHandler.
            Utils.sHandler.post(() -> {
                for (OnQuickMessageListener onQuesMessageListener : copyMessageListenerList()) {
                    onQuesMessageListener.onConnect(quickAnswers);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理 开始的消息
     * @param socketMessage
     */
    private void start(SocketMessage socketMessage) {
        String s = socketMessage.getData();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            // Unlike connect, the start payload is a single JSON object that yields exactly one
            // QuickAnswer.
            JSONObject dataJson = new JSONObject(s);
            HLog.d("QuickAnswerIMViewModel", "onMessageHandler: dataJson = " + dataJson);
            QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(dataJson);
            Utils.sHandler.post(() -> {
                for (OnQuickMessageListener onQuesMessageListener : copyMessageListenerList()) {
                    onQuesMessageListener.onStart(quickAnswer);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理 结束的消息
     * @param socketMessage
     */
    private void close(SocketMessage socketMessage) {
        String s = socketMessage.getData();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(s);
            // Close hands listeners only the three id strings. No QuickAnswer is built, so
            // listeners must match these ids against answers they already hold.
            String classroomId = JSONUtil.getString(dataJson, "classroomId");
            String desktopId = JSONUtil.getString(dataJson, "desktopId");
            String quickAnswerId = JSONUtil.getString(dataJson, "id");
            Utils.sHandler.post(() -> {
                for (OnQuickMessageListener onQuesMessageListener : copyMessageListenerList()) {
                    onQuesMessageListener.onClose(classroomId, desktopId, quickAnswerId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理 发送的消息
     * @param socketMessage
     */
    private void send(SocketMessage socketMessage) {
        String s = socketMessage.getData();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(s);
            String classroomId = JSONUtil.getString(dataJson, "classroomId");
            String desktopId = JSONUtil.getString(dataJson, "desktopId");
            String quickAnswerId = JSONUtil.getString(dataJson, "id");
            // The answer itself sits in a nested "answerMsg" object. The three ids beside it
            // identify which quick answer it belongs to.
            JSONObject dataJSONObject = JSONUtil.getJSONObject(dataJson, "answerMsg");
            QuickAnswer.AnswerMsg answerMsg = QuickAnswerUtil.parseAnswerMsg(dataJSONObject);
            Utils.sHandler.post(() -> {
                for (OnQuickMessageListener onQuesMessageListener : copyMessageListenerList()) {
                    onQuesMessageListener.onSend(classroomId, desktopId, quickAnswerId, answerMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterating over a copy lets a listener add or remove listeners during its callback without
     * disturbing the loop. A null list yields an empty copy, so dispatch simply does nothing.
     */
    private List<OnQuickMessageListener> copyMessageListenerList(){
        List<OnQuickMessageListener> copyList = new ArrayList<>();
        if (onQuesMessageListenerList != null) {
            copyList.addAll(onQuesMessageListenerList);
        }
        return copyList;
    }

    /**
     * 老师消息监听
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mTeaMessageHandlerListener = socketMessage -> {
        // While no listener list exists, the message is not processed and false goes back to the
        // helper.
        if (onQuesMessageListenerList == null) {
            return false;
        }
        // Only QUICK_ANSWER_OPEN is handled on this path and returns true. Every other type
        // returns false.
        boolean s = false;
        switch (socketMessage.getType()) {
            case QUICK_ANSWER_OPEN:
                s = true;
                connect(socketMessage);
                break;
        }
        return s;
    };

    /**
     * 服务器消息监听
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        if (onQuesMessageListenerList == null) {
            return false;
        }
        // Starts at true because three types are handled here. The default branch alone resets it
        // to false.
        boolean s = true;
        switch (socketMessage.getType()) {
            case QUICK_ANSWER_OPEN:
                start(socketMessage);
                break;
            case QUICK_ANSWER_CLOSE:
                close(socketMessage);
                break;
            case QUICK_ANSWER_SEND:
                send(socketMessage);
                break;
            default:
                s = false;
                break;
        }
        return s;
    };

    /**
     * Creates the list on first use. Null arguments are ignored, and a listener already present by
     * equals is not added twice.
     */
    public void addOnQuesMessageListener(OnQuickMessageListener onQuickMessageListener) {
        if (onQuesMessageListenerList == null) {
            onQuesMessageListenerList = new ArrayList<>();
        }
        if (onQuickMessageListener != null) {
            if (!onQuesMessageListenerList.contains(onQuickMessageListener)) {
                onQuesMessageListenerList.add(onQuickMessageListener);
            }
        }
    }

    public void removeOnQuesMessageListener(OnQuickMessageListener onQuickMessageListener) {
        if (onQuesMessageListenerList == null) {
            return;
        }
        if (onQuickMessageListener != null) {
            // The list stays non-null even after its last listener is removed, so the handlers
            // keep returning true for their types and keep parsing payloads.
            onQuesMessageListenerList.remove(onQuickMessageListener);
        }
    }

    /**
     * Every callback is an empty protected method, so a subclass overrides only the events it
     * needs. Unhandled events are silently ignored.
     */
    public static class OnQuickMessageListener {
        protected void onConnect(List<QuickAnswer> quickAnswerList) {

        }
        protected void onStart(QuickAnswer quickAnswer) {

        }
        protected void onClose(String classroomId, String desktopId, String quickAnswerId) {

        }
        protected void onSend(String classroomId, String desktopId, String quickAnswerId,
                           QuickAnswer.AnswerMsg answerMsg) {

        }
    }
}
