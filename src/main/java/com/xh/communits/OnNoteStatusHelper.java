/*
 * Process-wide registry that broadcasts two things to registered listeners, in registration order:
 * whether notes can be used, and a task id. It keeps no state besides the listener list.
 */
package com.xh.communits;

import java.util.ArrayList;
import java.util.List;

public class OnNoteStatusHelper {
    private List<AbstractNoteStatusListener> onNoteStatusListenerList;
    private static volatile OnNoteStatusHelper instance;

    public static OnNoteStatusHelper getInstance() {
        if (instance == null) {
            synchronized (OnNoteStatusHelper.class) {
                if (instance == null) {
                    instance = new OnNoteStatusHelper();
                }
            }
        }
        return instance;
    }

    private OnNoteStatusHelper() {

    }

    /**
     * Iterates a copy so listeners may register or unregister from inside the callback.
     */
    public void doNoteStatus(boolean isCanUseNote) {
        if (onNoteStatusListenerList != null) {
            ArrayList<AbstractNoteStatusListener> temp = new ArrayList<>(onNoteStatusListenerList);
            for (AbstractNoteStatusListener listener : temp) {
                listener.isCanUseNote(isCanUseNote);
            }
        }
    }

    public void doInitTaskId(String taskId) {
        if (onNoteStatusListenerList != null) {
            ArrayList<AbstractNoteStatusListener> temp = new ArrayList<>(onNoteStatusListenerList);
            for (AbstractNoteStatusListener listener : temp) {
                listener.initTaskId(taskId);
            }
        }
    }

    /**
     * Creates the list lazily, including after clearListenerList, and ignores null and duplicate
     * listeners by equals.
     */
    public void addNoteStatusListener(AbstractNoteStatusListener noteStatusListener) {
        if (onNoteStatusListenerList == null) {
            onNoteStatusListenerList = new ArrayList<>();
        }
        if (noteStatusListener != null && !onNoteStatusListenerList.contains(noteStatusListener)) {
            onNoteStatusListenerList.add(noteStatusListener);
        }
    }

    /**
     * Removes the first equal entry if one is present; a null listener or an empty registry makes
     * this a no-op.
     */
    public void removeSyncStatusListener(AbstractNoteStatusListener noteStatusListener) {
        if (onNoteStatusListenerList != null) {
            if (noteStatusListener != null) {
                onNoteStatusListenerList.remove(noteStatusListener);
            }
        }
    }

    public void clearListenerList() {
        onNoteStatusListenerList = null;
    }

    /**
     * Subclasses must handle isCanUseNote. initTaskId is an empty default, so only listeners that
     * need the task id override it.
     */
    public static abstract class AbstractNoteStatusListener {
        public abstract void isCanUseNote(boolean isCanUseNote);

        public void initTaskId(String taskId) {
        }
    }
}
