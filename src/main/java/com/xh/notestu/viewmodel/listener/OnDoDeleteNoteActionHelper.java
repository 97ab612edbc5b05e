/*
 * Keeps a list of listeners without duplicates and tells each one to delete a note when
 * doNodeDelete is called, passing no data. The list is made on the first add and set to null by
 * clearListenerList; after that, dispatch does nothing until another add.
 */
package com.xh.notestu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnDoDeleteNoteActionHelper {
    private List<OnDoDeleteNoteListener> onNodeDeleteListenerList;

    public void doNodeDelete() {
        if (onNodeDeleteListenerList != null) {
            // Dispatch works on a copy, so callbacks may unregister themselves or others without
            // breaking the loop.
            List<OnDoDeleteNoteListener> copyListener = new ArrayList<>(onNodeDeleteListenerList);
            for (OnDoDeleteNoteListener item : copyListener) {
                item.doDeleteNote();
            }
        }
    }

    public void addOnDoDeleteNoteListener(OnDoDeleteNoteListener listener) {
        if (onNodeDeleteListenerList == null) {
            onNodeDeleteListenerList = new ArrayList<>();
        }
        if (listener != null && !onNodeDeleteListenerList.contains(listener)) {
            onNodeDeleteListenerList.add(listener);
        }
    }

    /**
     * Removing null or a listener that was never added has no effect.
     */
    public void removeOnDoDeleteNoteListener(OnDoDeleteNoteListener listener) {
        if (onNodeDeleteListenerList != null && listener != null) {
            onNodeDeleteListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onNodeDeleteListenerList = null;
    }

    public interface OnDoDeleteNoteListener {
        void doDeleteNote();
    }
}
