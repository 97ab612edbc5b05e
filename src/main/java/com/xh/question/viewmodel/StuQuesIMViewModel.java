/*
 * Turns server socket messages about questions into typed callbacks for any number of screens. One
 * shared instance registers its handler with MessageHandleForServerHelper in init. The handler
 * picks the case by message type, reads fields from the JSON payload and posts the callback onto
 * Utils.sHandler, where a copy of the listener list is walked. Listeners join and leave through
 * add and remove. clearAll drops them all and unregisters the handler, and init must be called
 * again before any message is handled.
 */
package com.xh.question.viewmodel;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生问题socket消息处理类
 */

public class StuQuesIMViewModel{

    /**
     * Returns true for each of the seven question types it knows, and false for any other type or
     * while the listener list is null, which is before the first add and after clearAll.
     */
    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // An empty but existing list still passes this check, so messages are parsed and
            // posted even with no one to receive them.
            if (onQuesMessageListenerList == null){
                return false;
            }

            switch (message.getType()){
                case QUESTION_NOTE_NEW:{
                    String msgData = message.getData();
                    if (!TextUtils.isEmpty(msgData)){
                        JSONObject data;
                        try {
                            data = new JSONObject(msgData);
                            final String id = JSONUtil.getString(data, "id");
                            final long userId = JSONUtil.getLong(data, "userId");
                            // isOpen is true only when the payload field equals 1; any other value
                            // gives false.
                            final boolean isOpen = JSONUtil.getInt(data, "isOpen") == 1;

                            // Fields are read on the calling thread into final locals, and only
                            // the listener calls move to Utils.sHandler, in the order the
                            // runnables were posted.
                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The copy is taken when the runnable runs, not when the
                                    // message arrives, so a listener removed in between is skipped
                                    // and one added in between is called; a listener may also add
                                    // or remove listeners inside its callback without disturbing
                                    // this loop.
                                    List<OnQuesMessageListener> listeners = copyMessageListenerList();
                                    for (OnQuesMessageListener listener :
                                            listeners) {
                                        listener.onQuesNew(id, userId, isOpen);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // A malformed payload is only logged; nothing is posted and the
                            // message is still reported as handled below.
                            e.printStackTrace();
                        }
                    }
                    // Returned even when msgData is empty or invalid, so a recognised type always
                    // counts as handled.
                    return true;
                }

                case QUESTION_NOTE_LOCK:{
                    String msgData = message.getData();
                    if (!TextUtils.isEmpty(msgData)){
                        JSONObject data;
                        try {
                            data = new JSONObject(msgData);
                            final String id = JSONUtil.getString(data, "id");
                            final long lockUserId = JSONUtil.getLong(data, "lockUserId");

                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<OnQuesMessageListener> listeners = copyMessageListenerList();
                                    for (OnQuesMessageListener listener :
                                            listeners) {
                                        listener.onQuesLock(id, lockUserId);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                case QUESTION_NOTE_ANSWERED:{
                    String msgData = message.getData();
                    if (!TextUtils.isEmpty(msgData)){
                        JSONObject data;
                        try {
                            data = new JSONObject(msgData);
                            final String id = JSONUtil.getString(data, "id");
                            final String answerName = JSONUtil.getString(data, "answerName");
                            final String imgUrl = JSONUtil.getString(data, "imgUrl");
                            final String paintUrl = JSONUtil.getString(data, "paintUrl");

                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<OnQuesMessageListener> listeners = copyMessageListenerList();
                                    for (OnQuesMessageListener listener :
                                            listeners) {
                                        listener.onQuesAnswered(id, answerName, imgUrl, paintUrl);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                case QUESTION_NOTE_UNLOCK:{
                    String msgData = message.getData();
                    if (!TextUtils.isEmpty(msgData)){
                        JSONObject data;
                        try {
                            data = new JSONObject(msgData);
                            final String id = JSONUtil.getString(data, "id");
                            final int questionStatus = JSONUtil.getInt(data, "questionStatus");

                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<OnQuesMessageListener> listeners = copyMessageListenerList();
                                    for (OnQuesMessageListener listener :
                                            listeners) {
                                        listener.onQuesUnLock(id, questionStatus);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                case QUESTION_NOTE_CONFIG:{
                    String msgData = message.getData();
                    if (!TextUtils.isEmpty(msgData)){
                        JSONObject data;
                        try {
                            data = new JSONObject(msgData);
                            // isNotSendNew is true when isNotSendNewNote equals 0 and false for
                            // any other value, e.g. 0 gives true and 1 gives false; questionTop is
                            // passed on unchanged.
                            final boolean isNotSendNew = JSONUtil.getInt(data, "isNotSendNewNote") == 0;
                            final boolean isOpen = JSONUtil.getInt(data, "isOpen") == 1;
                            final int questionTop = JSONUtil.getInt(data, "questionTop");

                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<OnQuesMessageListener> listeners = copyMessageListenerList();
                                    for (OnQuesMessageListener listener :
                                            listeners) {
                                        listener.onQuesConfig(isNotSendNew, isOpen, questionTop);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                case QUESTION_NOTE_RESEND:{
                    String msgData = message.getData();
                    if (!TextUtils.isEmpty(msgData)){
                        JSONObject data;
                        try {
                            data = new JSONObject(msgData);
                            final String id = JSONUtil.getString(data, "id");
                            final String imgUrl = JSONUtil.getString(data, "imgUrl");
                            final String paintUrl = JSONUtil.getString(data, "paintUrl");
                            final long userId = JSONUtil.getLong(data, "userId");
                            final boolean isOpen = JSONUtil.getInt(data, "isOpen") == 1;

                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<OnQuesMessageListener> listeners = copyMessageListenerList();
                                    for (OnQuesMessageListener listener :
                                            listeners) {
                                        listener.onQuesReSend(id, imgUrl, paintUrl, userId, isOpen);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                case QUESTION_SMALL_CLASS: {
                    String msgData = message.getData();
                    if (!TextUtils.isEmpty(msgData)) {
                        JSONObject data;
                        try {
                            data = new JSONObject(msgData);
                            final String id = JSONUtil.getString(data, "id");
                            final String smallClassUrl = JSONUtil.getString(data, "smallClassUrl");

                            Utils.sHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    List<OnQuesMessageListener> listeners = copyMessageListenerList();
                                    for (OnQuesMessageListener listener :
                                            listeners) {
                                        listener.onQuesSmallClass(id, smallClassUrl);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                // Covers every type outside the range 20003 to 20009.
                default:{
                    return false;
                }
            }
        }
    };


    /**
     * Message types are offsets from BASE_TYPE, so the question types run from 3 + 20000 = 20003
     * (new) to 9 + 20000 = 20009 (small class), and message.getType() is compared against these
     * sums.
     */
    private static final int BASE_TYPE = 20000;
    //新问题
    public static final int QUESTION_NOTE_NEW = 3 + BASE_TYPE;
    //问题锁定
    public static final int QUESTION_NOTE_LOCK = 4 + BASE_TYPE;
    //问题已解决
    public static final int QUESTION_NOTE_ANSWERED = 5 + BASE_TYPE;
    //取消问题锁定
    public static final int QUESTION_NOTE_UNLOCK = 6 + BASE_TYPE;
    //问题设置变更
    public static final int QUESTION_NOTE_CONFIG = 7 + BASE_TYPE;
    //问题重新发起
    public static final int QUESTION_NOTE_RESEND = 8 + BASE_TYPE;
    //问题小班解题
    public static final int QUESTION_SMALL_CLASS = 9 + BASE_TYPE;

    /**
     * volatile so that getInstance's double-checked locking never hands another thread an instance
     * that is not fully built.
     */
    private static volatile StuQuesIMViewModel instance;

    /**
     * Null until the first addOnQuesMessageListener and again after clearAll; while it is null,
     * the handler returns false for every message.
     */
    List<OnQuesMessageListener> onQuesMessageListenerList;


    /**
     * The outer null test skips the lock once the instance exists, and the inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static StuQuesIMViewModel getInstance(){
        if (instance == null){
            synchronized (StuQuesIMViewModel.class){
                if (instance == null){
                    instance = new StuQuesIMViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing reaches listeners until this runs, and it must run again after clearAll, because
     * clearAll unregisters the handler.
     */
    public void init(){
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    private StuQuesIMViewModel(){
    }

    /**
     * Returns a new list on each call, empty when no list exists, so callers can iterate without a
     * null check and without being affected by later adds or removes.
     */
    final List<OnQuesMessageListener> copyMessageListenerList(){
        List<OnQuesMessageListener> listeners = new ArrayList<>();
        if (onQuesMessageListenerList != null){
            listeners.addAll(onQuesMessageListenerList);
        }
        return listeners;
    }

    /**
     * Drops every listener and unregisters the handler; runnables already posted still run, but
     * their copy is then empty, so they call no one.
     */
    public void clearAll(){
        onQuesMessageListenerList = null;
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * Creates the list lazily, so adding works again after clearAll, though messages flow only if
     * init is also called again.
     */
    public void addOnQuesMessageListener(OnQuesMessageListener listener) {
        if (onQuesMessageListenerList == null){
            onQuesMessageListenerList = new ArrayList<>();
        }

        // Null is ignored, and a listener already present by equals is not added twice, so each
        // registered listener receives each callback once.
        if (listener != null && !onQuesMessageListenerList.contains(listener)) {
            onQuesMessageListenerList.add(listener);
        }
    }

    /**
     * Does nothing for null or when no list exists; removing a listener that is not present leaves
     * the list unchanged.
     */
    public void removeOnQuesMessageListener(OnQuesMessageListener listener) {
        if (onQuesMessageListenerList != null && listener != null) {
            onQuesMessageListenerList.remove(listener);
        }
    }

    /**
     * A class with empty defaults rather than an interface, so a listener overrides only the
     * callbacks it needs; the methods are protected, so subclasses anywhere can override them, but
     * only code in this package, such as the handler, calls them.
     */
    public static class OnQuesMessageListener{
        //所有回调都通过 Utils.sHandler 分发
        protected void onQuesNew(String id, long userId, boolean isOpen){}
        protected void onQuesLock(String id, long lockUserId){}
        protected void onQuesUnLock(String id, int questionStatus){}
        protected void onQuesAnswered(String id, String answerName, String imgUrl, String paintUrl){}
        protected void onQuesConfig(boolean isNotSendNew, boolean isOpen, int questionTop){}
        /**
         * Carries the same id, userId and isOpen fields as onQuesNew, plus the imgUrl and paintUrl
         * from the resent payload.
         */
        protected void onQuesReSend(String id, String imgUrl, String paintUrl, long userId, boolean isOpen){}
        protected void onQuesSmallClass(String id, String smallClassUrl){}
    }
}
