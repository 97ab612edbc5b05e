/*
 * Tells each registered listener whether history preview mode is on, in the order the listeners
 * were added. Registration skips null and already-present listeners. Clearing drops the list, so
 * nothing is delivered until the next add creates a new one.
 */
package com.xh.notestu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnHistoryNotePreviewModeHelper {
    private List<OnPreviewHistoryModeListener> onPreviewModeChangedListenerList;

    /**
     * The flag is passed through unchanged. This class keeps no record of the current mode, so a
     * listener added later is not told the present state.
     */
    public void doPreviewModeChanged(boolean inHistoryPreviewMode) {
        if (onPreviewModeChangedListenerList != null) {
            // Uses a snapshot so listeners can change registration during their callback.
            List<OnPreviewHistoryModeListener> copyListener = new ArrayList<>(onPreviewModeChangedListenerList);
            for (OnPreviewHistoryModeListener item : copyListener) {
                item.onPreviewModeChanged(inHistoryPreviewMode);
            }
        }
    }

    public void addPreviewModeChangedListener(OnPreviewHistoryModeListener listener) {
        if (onPreviewModeChangedListenerList == null) {
            onPreviewModeChangedListenerList = new ArrayList<>();
        }
        if (listener != null && !onPreviewModeChangedListenerList.contains(listener)) {
            onPreviewModeChangedListenerList.add(listener);
        }
    }

    public void removePreviewModeChangedListener(OnPreviewHistoryModeListener listener) {
        if (onPreviewModeChangedListenerList != null && listener != null) {
            onPreviewModeChangedListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onPreviewModeChangedListenerList = null;
    }

    public interface OnPreviewHistoryModeListener {
        /**
         * 预览模式改变
         */
        void onPreviewModeChanged(boolean inPreviewMode);
    }
}
