/*
 * Keeps a lazily created list of listeners and passes an id and a boolean flag to each of them in
 * the order they were added. The list is built on the first add, dropped by clearListenerList and
 * rebuilt by the next add.
 */
package com.xh.pdf;

import java.util.ArrayList;
import java.util.List;

public class OnPdfStatusHelper {

    private List<OnPdfStatusListener> onPdfStatusListenerList;

    public void doPdfStatus(String id, boolean close) {
        if (onPdfStatusListenerList != null) {
            // Iterating a copy lets a callback add or remove listeners during the broadcast
            // without a ConcurrentModificationException.
            for (OnPdfStatusListener onResultListener : new ArrayList<>(onPdfStatusListenerList)) {
                onResultListener.onResult(id, close);
            }
        }
    }

    public void addPdfStatusListener(OnPdfStatusListener onResultListener) {
        if (onPdfStatusListenerList == null) {
            onPdfStatusListenerList = new ArrayList<>();
        }
        // Null and already registered listeners are ignored, so one listener is not called twice
        // for a single broadcast.
        if (onResultListener != null && !onPdfStatusListenerList.contains(onResultListener)) {
            onPdfStatusListenerList.add(onResultListener);
        }
    }

    public void removePdfStatusListener(OnPdfStatusListener onResultListener) {
        if (onPdfStatusListenerList != null && onResultListener != null) {
            onPdfStatusListenerList.remove(onResultListener);
        }
    }

    public void clearListenerList() {
        onPdfStatusListenerList = null;
    }

    public interface OnPdfStatusListener {
        void onResult(String id, boolean close);
    }
}
