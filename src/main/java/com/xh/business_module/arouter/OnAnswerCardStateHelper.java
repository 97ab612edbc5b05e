/*
 * Relays answer-card events between modules. Listeners register with the shared instance, and each
 * do… call forwards its arguments to every registered listener in registration order. The list is
 * created lazily on the first add, so dispatching before any registration does nothing. Dispatch
 * walks a copy of the list, so a listener may add or remove listeners inside its own callback
 * without breaking the current loop.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

/**
 * module间交互作答卡状态
 */
public class OnAnswerCardStateHelper {

    /**
     * volatile so that the double-checked lock in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile OnAnswerCardStateHelper instance;

    private List<OnAnswerCardStateListener> onAnswerCardStateListeners;

    public static OnAnswerCardStateHelper getInstance() {
        if (instance == null) {
            synchronized (OnAnswerCardStateHelper.class) {
                if (instance == null) {
                    instance = new OnAnswerCardStateHelper();
                }
            }
        }

        return instance;
    }

    private OnAnswerCardStateHelper() {
    }


    public void doAnswerCardStatusChange(String cardId, String answer, boolean isCommit, boolean isRead) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listeners = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listeners) {
                listener.onStateCallBack(cardId, answer, isCommit, isRead);
            }
        }
    }

    public void doAnswerCardStatusFailed(String cardId, int workStatusState, String grade) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listeners = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listeners) {
                listener.onStateCallFailed(cardId, workStatusState, grade);
            }
        }
    }

    public void addQuickChoiceListener(OnAnswerCardStateListener onQuickChoiceListener) {
        if (onAnswerCardStateListeners == null) {
            onAnswerCardStateListeners = new ArrayList<>();
        }

        // Null and already-registered listeners are skipped, so each listener receives an event at
        // most once per dispatch.
        if (onQuickChoiceListener != null && !onAnswerCardStateListeners.contains(onQuickChoiceListener)) {
            onAnswerCardStateListeners.add(onQuickChoiceListener);
        }
    }

    public void removeQuickChoiceListener(OnAnswerCardStateListener onQuickChoiceListener) {
        if (onAnswerCardStateListeners != null && onQuickChoiceListener != null) {
            // Removing before any add, or removing a listener that was never added, does nothing.
            onAnswerCardStateListeners.remove(onQuickChoiceListener);
        }
    }

    public void doAnswerCardDelete(String cardId) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listeners = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listeners) {
                listener.onDelete(cardId);
            }
        }
    }
}
