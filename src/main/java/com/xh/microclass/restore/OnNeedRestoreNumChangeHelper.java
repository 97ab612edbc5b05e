/*
 * Holds a lazily created list of listeners for the needs-restore count and, when
 * doNeedRestoreNumChange runs, calls each one in the order added.
 */
package com.xh.microclass.restore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnNeedRestoreNumChangeHelper {
    private List<OnNeedRestoreNumChangeListener> onNeedRestoreNumChangeListeners;

    public void doNeedRestoreNumChange(boolean needFlushViewText, int needRestoreNum) {
        if (onNeedRestoreNumChangeListeners != null) {
            // Iterates a copy so a listener can add or remove listeners inside onChanged without a
            // ConcurrentModificationException. Such changes take effect from the next dispatch.
            List<OnNeedRestoreNumChangeListener> onNeedRestoreNumChangeListeners1 = new ArrayList<>(onNeedRestoreNumChangeListeners);
            Iterator<OnNeedRestoreNumChangeListener> iterator = onNeedRestoreNumChangeListeners1.iterator();
            while (iterator.hasNext()) {
                OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener = iterator.next();
                onNeedRestoreNumChangeListener.onChanged(needFlushViewText, needRestoreNum);
            }
        }
    }

    public interface OnNeedRestoreNumChangeListener {
        void onChanged(boolean needFlushViewText, int needRestoreNum);
    }

    public void addNeedRestoreNumChangeListener(OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener) {
        // The list is created here on the first add, and again after clearListenerList() has set
        // it to null.
        if (onNeedRestoreNumChangeListeners == null) {
            onNeedRestoreNumChangeListeners = new ArrayList<>();
        }
        // Null listeners and listeners already present are ignored, so each one is called at most
        // once per dispatch.
        if (onNeedRestoreNumChangeListener != null && !onNeedRestoreNumChangeListeners.contains(onNeedRestoreNumChangeListener)) {
            onNeedRestoreNumChangeListeners.add(onNeedRestoreNumChangeListener);
        }
    }

    public void removeNeedRestoreChangeListener(OnNeedRestoreNumChangeListener onNeedRestoreNumChangeListener) {
        // remove() matches with equals and drops the first matching entry; removing a listener
        // that isn't present does nothing.
        if (onNeedRestoreNumChangeListeners != null && onNeedRestoreNumChangeListener != null) {
            onNeedRestoreNumChangeListeners.remove(onNeedRestoreNumChangeListener);
        }
    }

    public void clearListenerList() {
        onNeedRestoreNumChangeListeners = null;
    }
}
