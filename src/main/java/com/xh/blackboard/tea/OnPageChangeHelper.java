/*
 * Keeps a lazily created list of OnPageChangeListener objects and sends close and force-close
 * requests to each of them in the order they were registered.
 */
package com.xh.blackboard.tea;

import java.util.ArrayList;
import java.util.List;

public class OnPageChangeHelper {
    private List<OnPageChangeListener> onPageChangeListenerList;

    public void doClose(Runnable data) {
        if(onPageChangeListenerList != null) {
            // Iterates over a copy, so a listener may add or remove listeners inside its callback
            // without a ConcurrentModificationException; such changes apply from the next
            // dispatch.
            for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListenerList)) {
                listener.onClose(data);
            }
        }
    }

    public void doForceClose() {
        if (onPageChangeListenerList != null) {
            for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListenerList)) {
                listener.onForceClose();
            }
        }
    }

    public void addPageChangeListener(OnPageChangeListener onPageChangeListener) {
        if (onPageChangeListenerList == null) {
            onPageChangeListenerList = new ArrayList<>();
        }
        // Null listeners and listeners equal to one already in the list are ignored.
        if (onPageChangeListener != null && !onPageChangeListenerList.contains(onPageChangeListener)) {
            onPageChangeListenerList.add(onPageChangeListener);
        }
    }

    public void removePageChangeListener(OnPageChangeListener onPageChangeListener) {
        if (onPageChangeListenerList != null && onPageChangeListener != null) {
            onPageChangeListenerList.remove(onPageChangeListener);
        }
    }

    /**
     * Drops the whole list; later dispatches do nothing until the next add creates a new list.
     */
    public void clearListenerList() {
        onPageChangeListenerList = null;
    }

    public interface OnPageChangeListener {
        void onClose(Runnable data);

        void onForceClose();
    }
}
