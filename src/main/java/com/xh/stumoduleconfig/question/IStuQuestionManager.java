/*
 * Exposes the student question module through a single shared object that forwards list entry,
 * self-note adds, clearing and message counts to StuQuestionManager. init starts that manager and
 * subscribes doMessage to it, and doMessage then passes each new message count to every listener
 * registered here. Listeners are therefore notified only after init has run.
 */
package com.xh.stumoduleconfig.question;

import android.app.Activity;

import com.xh.questionstu.OnMessageListener;
import com.xh.questionstu.StuQuestionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IStuQuestionManager {
    private static volatile IStuQuestionManager instance;

    public static IStuQuestionManager getInstance() {
        if (instance == null) {
            synchronized (IStuQuestionManager.class) {
                if (instance == null) {
                    instance = new IStuQuestionManager();
                }
            }
        }
        return instance;
    }

    private IStuQuestionManager() {
    }

    public void init() {
        StuQuestionManager.getInstance().init();
        // Subscribes a method reference, so every count StuQuestionManager reports is fanned out
        // to this class's own listeners.
        StuQuestionManager.getInstance().addOnMessageListener(this::doMessage);
    }

    public void enterQuestionList(Activity activity) {
        StuQuestionManager.getInstance().enterQuestionList(activity);
    }

    public void addSelfQuesNote(JSONObject jsonObject) {
        StuQuestionManager.getInstance().addSelfQuesNote(jsonObject);
    }

    public void clearAll() {
        StuQuestionManager.getInstance().clearAll();
    }

    public int getMessageCount() {
        return StuQuestionManager.getInstance().getMessageCount();
    }

    /**
     * Created on the first non-null add; null until then, which doMessage and
     * removeOnMessageListener treat as having no listeners.
     */
    private List<OnMessageListener> mMessageListenerList;

    private void doMessage(int messageCount) {
        if (mMessageListenerList != null) {
            // Iterates over a copy, so a listener may add or remove listeners inside onMessage
            // without disturbing the loop.
            List<OnMessageListener> temp = new ArrayList<>(mMessageListenerList);
            for (OnMessageListener l : temp) {
                l.onMessage(messageCount);
            }
        }
    }

    /**
     * Null is ignored. Adding the same listener twice stores it twice, so it is then called twice
     * per message.
     */
    public void addOnMessageListener(OnMessageListener l) {
        if (l != null) {
            if (mMessageListenerList == null) {
                mMessageListenerList = new ArrayList<>();
            }
            mMessageListenerList.add(l);
        }
    }

    public void removeOnMessageListener(OnMessageListener l) {
        if (l != null && mMessageListenerList != null) {
            // ArrayList.remove drops only the first matching entry, so a listener added twice
            // needs two removals.
            mMessageListenerList.remove(l);
        }
    }
}
