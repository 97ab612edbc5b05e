/*
 * Receives quick-answer socket messages from two sources, turns their JSON payloads into typed
 * values and passes them to registered OnQuickMessageListener callbacks. init attaches the two
 * handlers. Both handlers return false while the listener list is null, so
 * addOnQuesMessageListener must have been called before any message is handled. Messages from the
 * default helper drive connect and pause/resume, and messages from the server helper drive start,
 * close and answer submission. Each dispatch is posted to Utils.sHandler and loops over a copy of
 * the listener list taken when it runs; clearAll detaches both handlers and drops all listeners.
 */
package com.xh.quickanswerstu.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.quickanswerstu.bean.QuickAnswer;
import com.xh.quickanswerstu.bean.QuickAnswerInfoBean;
import com.xh.quickanswerstu.viewmodel.utils.QuickAnswerUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:快速回答的IM处理类
 */
public class QuickAnswerIMViewModel {
    private static final String TAG = "QuickAnswerIMViewModel";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile QuickAnswerIMViewModel instance;
    public static QuickAnswerIMViewModel getInstance(){
        if (instance == null){
            synchronized (QuickAnswerIMViewModel.class){
                if (instance == null){
                    instance = new QuickAnswerIMViewModel();
                }
            }
        }
        return instance;
    }
    private QuickAnswerIMViewModel(){

    }

    /**
     * Message type codes are offsets from this base: 60001 open, 60002 close, 60003 send and 60004
     * pause/resume. QuickAnswerStuSendHelper uses the same constants when it builds local
     * messages.
     */
    private static final int BASE_TYPE = 60000;
    public static final int QUICK_ANSWER_OPEN = BASE_TYPE + 1;
    public static final int QUICK_ANSWER_CLOSE = BASE_TYPE + 2;
    public static final int QUICK_ANSWER_SEND = BASE_TYPE + 3;
    public static final int QUICK_ANSWER_TOGGLE_PAUSE_RESUME = BASE_TYPE + 4;
    /**
     * Attaches mTeaMessageHandlerListener to the default helper and mMessageHandlerListener to the
     * server helper; clearAll removes these same two instances.
     */
    public void init(){
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mTeaMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }
    public void clearAll(){
        // Nulling the list makes both handlers return false until a listener is added again, and
        // any dispatch already posted then finds an empty copy.
        onQuesMessageListenerList = null;
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mTeaMessageHandlerListener);
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }
    /**
     * Handles messages from the default helper, which is where QuickAnswerStuSendHelper injects
     * its locally built messages. An open message here goes to connect, while on the server path
     * it goes to start.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mTeaMessageHandlerListener =
            message -> {
                if (this.onQuesMessageListenerList==null)return false;
                boolean handled = false;
                switch (message.getType()){
                    case QUICK_ANSWER_OPEN:
                        ContextMessage.sendMsg("action_fast_tool_open","");
                        connect(message);
                        handled = true;
                        break;
                    case QUICK_ANSWER_TOGGLE_PAUSE_RESUME:
                        String data = message.getData();
                        HLog.d(TAG,"QUICK_ANSWER_TOGGLE_PAUSE_RESUME: data: "+data);
                        handled = true;
                        // An empty payload is still reported as handled but produces no callback.
                        if (!TextUtils.isEmpty(data)){
                            QuickAnswerInfoBean quickInfo = GsonUtil.fromJson(QuickAnswerInfoBean.class,data);
                            // Parsing happens on the calling thread; only the listener loop is
                            // posted.
                            Utils.sHandler.post(() -> {
                                List<OnQuickMessageListener> tempList = copyMessageListenerList();
                                for (OnQuickMessageListener listener : tempList) {
                                    listener.onTogglePauseResume(quickInfo);
                                }
                            });

                        }
                        break;

                }
                return handled;
            };


    /**
     * Handles server-helper messages: open parses a full QuickAnswer through start, while close
     * and send forward ids and the answer. Any other type returns false.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener =
            message -> {
                if (this.onQuesMessageListenerList==null)return false;
                boolean handled = false;
                switch (message.getType()){
                    case QUICK_ANSWER_OPEN:
                        ContextMessage.sendMsg("action_fast_tool_open","");
                        start(message);
                        handled = true;
                        break;
                    case QUICK_ANSWER_CLOSE:
                        close(message);
                        handled = true;
                        break;
                    case QUICK_ANSWER_SEND:
                        send(message);
                        handled = true;
                        break;

                }
                return handled;
            };

    /**
     * Reads the connection-state fields from the payload and reports them through onConnect. Empty
     * data does nothing, and malformed JSON only prints a stack trace with no listener called.
     */
    private void connect(SocketMessage message){
        String data = message.getData();
        HLog.d(TAG,"connect: data: "+data);
        if (!TextUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                boolean isOpen = JSONUtil.getBoolean(json,"isOpen");
                long startTime = JSONUtil.getLong(json,"startTime");
                long currentTime = JSONUtil.getLong(json,"currentTime");
                String id = JSONUtil.getString(json,"id");
                boolean isPause = JSONUtil.getBoolean(json,"isPause");
                // The parsed values are effectively final locals, so the posted lambda can still
                // use them after this method returns.
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> tempList = copyMessageListenerList();
                    for (OnQuickMessageListener listener : tempList) {
                        listener.onConnect(isOpen,startTime,currentTime,id,isPause);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Builds a QuickAnswer with QuickAnswerUtil.parseQuick and reports it through onStart; empty
     * or malformed data ends without a callback.
     */
    private void start(SocketMessage message){
        String data = message.getData();
        HLog.d(TAG,"onMessageHandler: data = "+data);
        if (!TextUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(json);
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> tempList = copyMessageListenerList();
                    for (OnQuickMessageListener listener : tempList) {
                        listener.onStart(quickAnswer);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Forwards the classroom, desktop and quick-answer ids of a close message to onClose, with the
     * same empty and malformed handling as connect.
     */
    private void close(SocketMessage message){
        String data = message.getData();
        HLog.d(TAG,"close: data: "+data);
        if (!TextUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                String classroomId = JSONUtil.getString(json,"classroomId");
                String desktopId = JSONUtil.getString(json,"desktopId");
                String id = JSONUtil.getString(json,"id");
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> tempList = copyMessageListenerList();
                    for (OnQuickMessageListener listener : tempList) {
                        listener.onClose(classroomId,desktopId,id);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other parsers this one writes no log line. The nested answerMsg object is parsed
     * with QuickAnswerUtil.parseAnswerMsg before the ids and the answer reach onSend.
     */
    private void send(SocketMessage message){
        String data = message.getData();
        if (!TextUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                String classroomId = JSONUtil.getString(json,"classroomId");
                String desktopId = JSONUtil.getString(json,"desktopId");
                String id = JSONUtil.getString(json,"id");
                QuickAnswer.AnswerMsg answerMsg = QuickAnswerUtil.parseAnswerMsg(JSONUtil.getJSONObject(json,"answerMsg"));
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> tempList = copyMessageListenerList();
                    for (OnQuickMessageListener listener : tempList) {
                        listener.onSend(classroomId,desktopId,id,answerMsg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns a fresh snapshot. A listener that adds or removes listeners while being called
     * therefore cannot change the list being iterated, which would make the ArrayList iterator
     * throw ConcurrentModificationException. Returns an empty list once clearAll has nulled the
     * field.
     */
    private List<OnQuickMessageListener> copyMessageListenerList(){
        List<OnQuickMessageListener> tempList = new ArrayList<>();
        if (onQuesMessageListenerList!=null)
            tempList.addAll(onQuesMessageListenerList);
        return tempList;
    }
    /**
     * Null until the first add and again after clearAll; the handlers treat null as the signal to
     * ignore messages.
     */
    private List<OnQuickMessageListener> onQuesMessageListenerList;
    public void addOnQuesMessageListener(OnQuickMessageListener listener){
        // Created lazily here. After clearAll the handlers are also detached, so init must be
        // called again before messages arrive.
        if (onQuesMessageListenerList == null)
            onQuesMessageListenerList = new ArrayList<>();
        // Null listeners are ignored and a listener already present is not added twice, so each
        // listener gets one callback per message.
        if (listener != null && !onQuesMessageListenerList.contains(listener))
            onQuesMessageListenerList.add(listener);
    }
    /**
     * Removing a listener that is null or not registered does nothing.
     */
    public void removeOnQuesMessageListener(OnQuickMessageListener listener){
        if (onQuesMessageListenerList != null && listener != null)
            onQuesMessageListenerList.remove(listener);
    }



    /**
     * Base class with empty methods, so a subclass overrides only the events it needs and leaves
     * the rest as no-ops.
     */
    public static class OnQuickMessageListener{
        protected void onStart(QuickAnswer quickAnswer){
        }
        protected void onConnect(boolean isOpen,long startTime,long currentTime,String id,boolean isPause){

        }
        protected void onSend(String classroomId,String desktopId,String id,QuickAnswer.AnswerMsg answerMsg){

        }
        protected void onClose(String classroomId,String desktopId,String id){

        }

        protected void onTogglePauseResume(QuickAnswerInfoBean quickInfo) {

        }
    }
}
