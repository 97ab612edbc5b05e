/*
 * Shared event hub that passes two kinds of notification to registered listeners: ask-answer
 * status objects through doChangedAskAnswerStatus and integer screenshot counts through
 * doScreenShotCount. Each listener list is created on its first add, so a dispatch before any
 * registration does nothing. Dispatch loops over a copy of the list, so a listener may add or
 * remove listeners inside its callback without breaking the loop. The lists themselves are not
 * synchronized.
 */
package com.xh.wenda.tea.manager;

import com.xh.wenda.common.bean.TeaAskAnswerStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AskAnswerStatusHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AskAnswerStatusHelper instance;
    private List<OnAskAnswerStatusListener> mOnAskAnswerStatusListeners;
    private List<OnStuScreenShotCountListener> mOnStuScreenShotCountListeners;

    public static AskAnswerStatusHelper getInstance() {
        if (instance == null) {
            synchronized (AskAnswerStatusHelper.class) {
                if (instance == null) {
                    instance = new AskAnswerStatusHelper();
                }
            }
        }
        return instance;
    }

    private AskAnswerStatusHelper() {}

    public void doScreenShotCount(int count) {
        if (mOnStuScreenShotCountListeners == null) return;
        // Because the loop runs over a snapshot, listeners added during this dispatch are first
        // called on the next one, and removed ones still receive this count.
        List<OnStuScreenShotCountListener> listeners = new ArrayList<>(
                mOnStuScreenShotCountListeners);
        for (OnStuScreenShotCountListener listener : listeners) {
            listener.onCountChanged(count);
        }
    }

    public void addScreenShotCountListener(OnStuScreenShotCountListener listener) {
        if (mOnStuScreenShotCountListeners == null) {
            mOnStuScreenShotCountListeners = new ArrayList<>();
        }
        // Null and already-registered listeners (compared by equals) are ignored, so each listener
        // is notified at most once per dispatch.
        if (listener != null && !mOnStuScreenShotCountListeners.contains(listener)) {
            mOnStuScreenShotCountListeners.add(listener);
        }
    }

    public void removeScreenShotCountListener(OnStuScreenShotCountListener listener) {
        // Removing before any add, or removing null, is a no-op.
        if (mOnStuScreenShotCountListeners == null || listener == null)
            return;
        mOnStuScreenShotCountListeners.remove(listener);
    }

    public void doChangedAskAnswerStatus(TeaAskAnswerStatus status) {
        if (mOnAskAnswerStatusListeners == null)    return;
        List<OnAskAnswerStatusListener> listeners = new ArrayList<>(mOnAskAnswerStatusListeners);
        for (OnAskAnswerStatusListener listener : listeners) {
            listener.doStatus(status);
        }
    }

    public void addAskAnswerStatusListener(OnAskAnswerStatusListener listener) {
        if (mOnAskAnswerStatusListeners == null) {
            mOnAskAnswerStatusListeners = new ArrayList<>();
        }
        if (listener != null && !mOnAskAnswerStatusListeners.contains(listener)) {
            mOnAskAnswerStatusListeners.add(listener);
        }
    }

    public void removeAskAnswerStatusListener(OnAskAnswerStatusListener listener) {
        if (mOnAskAnswerStatusListeners == null || listener == null)
            return;
        mOnAskAnswerStatusListeners.remove(listener);
    }

    public interface OnAskAnswerStatusListener{
        void doStatus(TeaAskAnswerStatus status);
    }
    public interface OnStuScreenShotCountListener{
        void onCountChanged(int count);
    }
}
