/*
 * Keeps a lazily created list of page listeners with no nulls or repeats, and broadcasts close or
 * force-close to each listener in insertion order. clearListenerList drops the whole list, and the
 * next add starts a new one. No method is synchronized.
 */
package com.xh.blackboard.simple;

import java.util.ArrayList;
import java.util.List;

public class OnPageChangeHelper {
    public interface OnPageChangeListener {
        void onClose(Runnable runnable);
        void onForceClose();
    }

    private List<OnPageChangeListener> onPageChangeListenerList;

    /**
     * Every listener gets the same runnable, so it may run zero, one or several times.
     */
    public void doClose(Runnable runnable) {
        if (onPageChangeListenerList != null) {
            // Loops over a copy so a listener can add or remove itself while being notified.
            List<OnPageChangeListener> list = new ArrayList<>(onPageChangeListenerList);
            for (OnPageChangeListener listener : list) {
                listener.onClose(runnable);
            }
        }
    }

    public void doForceClose() {
        if (onPageChangeListenerList != null) {
            List<OnPageChangeListener> list = new ArrayList<>(onPageChangeListenerList);
            for (OnPageChangeListener listener : list) {
                listener.onForceClose();
            }
        }
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        // Also recreates the list after clearListenerList has set it to null.
        if (onPageChangeListenerList == null) {
            onPageChangeListenerList = new ArrayList<>();
        }
        // contains uses equals, so adding a listener twice leaves one entry.
        if (listener != null && !onPageChangeListenerList.contains(listener)) {
            onPageChangeListenerList.add(listener);
        }
    }

    public void removePageChangeListener(OnPageChangeListener listener) {
        if (onPageChangeListenerList != null && listener != null) {
            onPageChangeListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // Drops every listener at once; later broadcasts do nothing until one is added.
        onPageChangeListenerList = null;
    }
}
