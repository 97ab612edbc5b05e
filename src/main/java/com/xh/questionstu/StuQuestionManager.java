/*
 * Lazily created singleton that sets up the student classroom-question view models and relays
 * new-message counts to observers. init must run first: it initialises the view models and
 * subscribes this manager to StuQuesOpenViewModel. Each new-message event from that model passes
 * its count to every registered OnMessageListener. getMessageCount reads the same model directly,
 * for callers that need the count without waiting for an event.
 */
package com.xh.questionstu;

import android.app.Activity;
import android.content.Intent;

import com.xh.questionstu.ui.activity.QuesStuListActivity;
import com.xh.questionstu.viewmodel.StuQuesIMViewModel;
import com.xh.questionstu.viewmodel.StuQuesMyViewModel;
import com.xh.questionstu.viewmodel.StuQuesOpenViewModel;
import com.xh.questionstu.viewmodel.StuQuestionViewModel;
import com.xh.questionstu.viewmodel.listener.OnNewMessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:课堂提问学生端 管理类，单例
 */
public class StuQuestionManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StuQuestionManager instance;
    /**
     * The message type is ignored; only the count is passed on.
     */
    private OnNewMessageHelper.OnNewMessageListener mNewMessageListener = ((type, count) -> doMessage(count));
    /**
     * Stays null until the first listener is added.
     */
    private List<OnMessageListener> mMessageListenerList;

    public static StuQuestionManager getInstance() {
        if (instance == null) {
            synchronized (StuQuestionManager.class) {
                if (instance == null) {
                    instance = new StuQuestionManager();
                }
            }
        }
        return instance;
    }

    private StuQuestionManager() {
    }

    public void init() {
        StuQuestionViewModel.getInstance().init();
        StuQuesIMViewModel.getInstance().init();
        StuQuesOpenViewModel.getInstance().addOnNewMessageListener(mNewMessageListener);
    }

    public void enterQuestionList(Activity activity) {
        Intent intent = new Intent(activity, QuesStuListActivity.class);
        activity.startActivity(intent);
    }

    public void addSelfQuesNote(JSONObject jsonObject) {
        StuQuesMyViewModel.getInstance().addSelfQuesNote(jsonObject);
    }

    public void clearAll() {
        StuQuestionViewModel.getInstance().clearAll();
        StuQuesIMViewModel.getInstance().clearAll();
    }

    public int getMessageCount() {
        return StuQuesOpenViewModel.getInstance().getNewNoteCount();
    }

    private void doMessage(int count) {
        if (mMessageListenerList == null) {
            return;
        }
        // Iterates over a copy, so a listener can add or remove listeners during onMessage without
        // a ConcurrentModificationException.
        List<OnMessageListener> list = new ArrayList<>(mMessageListenerList);
        for (OnMessageListener messageListener : list) {
            messageListener.onMessage(count);
        }
    }

    /**
     * A null listener is ignored. Duplicates are not checked, so a listener added twice is
     * notified twice.
     */
    public void addOnMessageListener(OnMessageListener listener) {
        if (listener == null) {
            return;
        }
        if (mMessageListenerList == null) {
            mMessageListenerList = new ArrayList<>();
        }
        mMessageListenerList.add(listener);
    }

    public void removeOnMessageListener(OnMessageListener listener) {
        if (listener == null) {
            return;
        }
        if (mMessageListenerList == null) {
            return;
        }
        // Removes only one occurrence, so a listener added twice needs two removals.
        mMessageListenerList.remove(listener);
    }
}
