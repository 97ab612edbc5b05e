/*
 * Broadcasts the success or failure of opening a recording to every registered listener. Listeners
 * are kept in a lazily created list.
 */
package com.xh.recordscreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnOpenRecordHelper {
    public interface OnOpenRecordListener {
        void onResult(boolean result);
    }

    private List<OnOpenRecordListener> onOpenRecordListenerList;

    public void doOpenRecord(boolean result) {
        if (onOpenRecordListenerList != null) {
            // The copy allows listeners to add or remove themselves inside onResult while dispatch
            // continues over the original set.
            Iterator<OnOpenRecordListener> iterator = new ArrayList<>(onOpenRecordListenerList).iterator();
            while (iterator.hasNext()) {
                OnOpenRecordListener onOpenRecordListener = iterator.next();
                onOpenRecordListener.onResult(result);
            }
        }
    }

    public void addOpenRecordListener(OnOpenRecordListener onOpenRecordListener) {
        if (onOpenRecordListenerList == null) {
            onOpenRecordListenerList = new ArrayList<>();
        }
        // Skips null and already-registered listeners, so each listener is notified at most once
        // per call.
        if (onOpenRecordListener != null && !onOpenRecordListenerList.contains(onOpenRecordListener)) {
            onOpenRecordListenerList.add(onOpenRecordListener);
        }
    }

    public void removeOpenRecordListener(OnOpenRecordListener onOpenRecordListener) {
        if (onOpenRecordListenerList != null && onOpenRecordListener != null) {
            onOpenRecordListenerList.remove(onOpenRecordListener);
        }
    }

    public void clearListenerList() {
        // Setting the list to null discards all listeners; the next add creates a fresh list.
        onOpenRecordListenerList = null;
    }
}
