/*
 * Keeps a list of listeners and passes each configuration change (open flag, can-send flag, top
 * count) to every one of them. The list is created on the first add and dropped by
 * clearListenerList, so dispatch and remove do nothing until a listener is added again.
 */
package com.xh.question.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnConfigChangeHelper {

    private List<OnConfigChangeListener> onConfigChangeListenerList;

    public void doConfigChange(boolean isConfigOpen, boolean isCanSend, int questionTop) {
        if (onConfigChangeListenerList != null) {
            // Iterates over a copy so that a listener which adds or removes listeners inside its
            // callback cannot cause a ConcurrentModificationException.
            List<OnConfigChangeListener> onConfigChangeListeners = new ArrayList<>(onConfigChangeListenerList);
            for (OnConfigChangeListener onConfigChangeListener : onConfigChangeListeners) {
                onConfigChangeListener.onConfigChange(isConfigOpen, isCanSend, questionTop);
            }
        }
    }

    public void addConfigChangeListener(OnConfigChangeListener onConfigChangeListener) {
        if (onConfigChangeListenerList == null) {
            onConfigChangeListenerList = new ArrayList<>();
        }
        if (onConfigChangeListener != null) {
            // A listener that is already present (by equals) is not added twice, so it is notified
            // once per change.
            if (!onConfigChangeListenerList.contains(onConfigChangeListener)) {
                onConfigChangeListenerList.add(onConfigChangeListener);
            }
        }
    }

    public void removeConfigChangeListener(OnConfigChangeListener onConfigChangeListener) {
        if (onConfigChangeListenerList != null) {
            if (onConfigChangeListener != null) {
                onConfigChangeListenerList.remove(onConfigChangeListener);
            }
        }
    }

    public void clearListenerList() {
        // Drops the whole list rather than emptying it; the next add creates a new one.
        this.onConfigChangeListenerList = null;
    }

    public interface OnConfigChangeListener {
        void onConfigChange(boolean isConfigOpen, boolean isCanSend, int questionTop);
    }

}
