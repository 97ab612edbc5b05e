/*
 * Keeps a lazily created list of listeners with no duplicates and passes a count to each of them;
 * RecordMp4Manager owns one and feeds it.
 */
package com.xh.microclass.mp4;

import java.util.ArrayList;
import java.util.List;

public class OnMicroClassChangeHelper {

    private List<OnMicroClassChangeListener> onMicroClassChangeListenerList;

    public void doMicroClassChange(int count) {
        if (onMicroClassChangeListenerList != null) {
            // Iterates over a copy, so a listener that adds or removes listeners inside onChanged
            // does not cause a ConcurrentModificationException.
            List<OnMicroClassChangeListener> list = new ArrayList<>(onMicroClassChangeListenerList);
            for (OnMicroClassChangeListener onMicroClassChangeListener : list) {
                onMicroClassChangeListener.onChanged(count);
            }
        }
    }

    public void addMicroClassChangeListener(OnMicroClassChangeListener listener) {
        if (onMicroClassChangeListenerList == null) {
            onMicroClassChangeListenerList = new ArrayList<>();
        }
        // Null listeners and ones already registered (by equals) are ignored, so each listener is
        // called once per change.
        if (listener != null && !onMicroClassChangeListenerList.contains(listener)) {
            onMicroClassChangeListenerList.add(listener);
        }
    }

    public void removeMicroClassChangeListener(OnMicroClassChangeListener listener) {
        if (onMicroClassChangeListenerList != null && listener != null) {
            onMicroClassChangeListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Drops the whole list; a later add creates a fresh one.
        onMicroClassChangeListenerList = null;
    }

    public interface OnMicroClassChangeListener {

        void onChanged(int count);
    }

}
