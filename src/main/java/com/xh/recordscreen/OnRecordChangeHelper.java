/*
 * Fans out recording state changes as an int to every registered listener. Listeners can register,
 * unregister or be cleared all at once.
 */
package com.xh.recordscreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnRecordChangeHelper {
    public interface OnRecordChangeListener {
        void onChanged(int state);
    }

    /**
     * Null until the first add and again after clearListenerList; doRecordChange treats null as
     * having no listeners.
     */
    private List<OnRecordChangeListener> onRecordChangeListenerList;

    public void doRecordChange(int state) {
        if (onRecordChangeListenerList != null) {
            // Walks a snapshot of the list so that changes made to it by a callback do not affect
            // this dispatch.
            Iterator<OnRecordChangeListener> iterator = new ArrayList<>(onRecordChangeListenerList).iterator();
            while (iterator.hasNext()) {
                OnRecordChangeListener onRecordChangeListener = iterator.next();
                onRecordChangeListener.onChanged(state);
            }
        }
    }

    public void addRecordChangeListener(OnRecordChangeListener onRecordChangeListener) {
        if (onRecordChangeListenerList == null) {
            onRecordChangeListenerList = new ArrayList<>();
        }
        // A duplicate (by equals) or null listener leaves the list unchanged.
        if (onRecordChangeListener != null && !onRecordChangeListenerList.contains(onRecordChangeListener)) {
            onRecordChangeListenerList.add(onRecordChangeListener);
        }
    }

    public void removeRecordChangeListener(OnRecordChangeListener onRecordChangeListener) {
        if (onRecordChangeListenerList != null && onRecordChangeListener != null) {
            onRecordChangeListenerList.remove(onRecordChangeListener);
        }
    }

    public void clearListenerList() {
        // Clears every registration at once; no listener receives later state changes until it is
        // added again.
        onRecordChangeListenerList = null;
    }
}
