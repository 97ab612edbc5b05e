/*
 * Keeps a lazily created list of sync listeners and passes each sync result and message to every
 * listener registered when the call starts. A listener is registered at most once and nulls are
 * ignored. Clearing drops the list, so the next add starts a new one.
 */
package com.xh.note.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the classroom notebook's screens how a sync ended.
 */
public class OnNoteSyncHelper {
    private List<OnNoteSyncListener> onNoteSyncListenerList;

    public void doNoteSyncListener(boolean result, String msg) {
        if (onNoteSyncListenerList != null) {
            // Loops over a copy, so a listener that adds or removes listeners inside onNoteSync
            // does not break the loop; such changes take effect from the next call.
            List<OnNoteSyncListener> copyListener = new ArrayList<>(onNoteSyncListenerList);
            for (OnNoteSyncListener item : copyListener) {
                item.onNoteSync(result, msg);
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

    public interface OnNoteSyncListener {
        void onNoteSync(boolean result, String msg);
    }
}
