/*
 * Serves two kinds of events through one listener list: the result of a note sync and whether a
 * note needs saving. Every listener gets both kinds, since the interface declares both callbacks,
 * and each dispatch method takes a snapshot of the list before calling out. The list is created on
 * the first add, keeps each listener once, and is dropped by clearListenerList.
 */
package com.xh.notestu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnNoteSyncHelper {
    private List<OnNoteSyncListener> onNoteSyncListenerList;

    public void doNoteSyncListener(boolean result, String msg) {
        if (onNoteSyncListenerList != null) {
            List<OnNoteSyncListener> copyListener = new ArrayList<>();
            copyListener.addAll(onNoteSyncListenerList);
            for (OnNoteSyncListener item : copyListener) {
                item.onNoteSync(result, msg);
            }
        }
    }

    /**
     * Works apart from doNoteSyncListener: calling one does not trigger the other, so a caller
     * that needs both events must call each.
     */
    public void doNoteNeedSaveListener(boolean needSave) {
        if (onNoteSyncListenerList != null) {
            List<OnNoteSyncListener> copyListener = new ArrayList<>();
            copyListener.addAll(onNoteSyncListenerList);
            for (OnNoteSyncListener item : copyListener) {
                item.onNoteNeedSave(needSave);
            }
        }
    }

    public void addNoteSyncListener(OnNoteSyncListener listener) {
        if (onNoteSyncListenerList == null) {
            onNoteSyncListenerList = new ArrayList<>();
        }
        if (listener != null && !onNoteSyncListenerList.contains(listener)) {
            onNoteSyncListenerList.add(listener);
        }
    }

    public void removeNoteSyncListener(OnNoteSyncListener listener) {
        if (onNoteSyncListenerList != null && listener != null) {
            onNoteSyncListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onNoteSyncListenerList = null;
    }

    /**
     * An implementer must supply both methods, even if it needs only one of the two events.
     */
    public interface OnNoteSyncListener {
        void onNoteSync(boolean result, String msg);

        void onNoteNeedSave(boolean needSave);
    }
}
