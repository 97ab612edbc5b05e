/*
 * Passes one sync-check result to every registered listener: a success flag, a message, and the
 * lists of notes to create, update and delete in the local database. The listener list is created
 * on the first add and skips null and duplicate listeners. clearListenerList drops the list
 * entirely, and a later add starts a new one.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class OnCheckSyncHelper {
    private List<OnCheckSyncListener> onCheckSyncListenerList;

    public void doCheckSync(boolean isSuccess, String message, List<NoteBean> constructLocalDb,
                            List<NoteBean> updateLocalDb, List<NoteBean> deleteLocalDb) {
        if (onCheckSyncListenerList != null) {
            // Loops over a snapshot so a listener can add or remove listeners inside its callback
            // without a ConcurrentModificationException. Such changes take effect on the next
            // dispatch.
            List<OnCheckSyncListener> copyListener = new ArrayList<>(onCheckSyncListenerList);
            for (OnCheckSyncListener item : copyListener) {
                item.onCheckSync(isSuccess, message, constructLocalDb, updateLocalDb, deleteLocalDb);
            }
        }
    }

    public void addOnCheckSyncListener(OnCheckSyncListener listener) {
        if (onCheckSyncListenerList == null) {
            onCheckSyncListenerList = new ArrayList<>();
        }
        // contains() compares with equals, so a listener added twice is kept once and notified
        // once.
        if (listener != null && !onCheckSyncListenerList.contains(listener)) {
            onCheckSyncListenerList.add(listener);
        }
    }

    public void removeOnCheckSyncListener(OnCheckSyncListener listener) {
        if (onCheckSyncListenerList != null && listener != null) {
            onCheckSyncListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onCheckSyncListenerList = null;
    }

    public interface OnCheckSyncListener {
        void onCheckSync(boolean isSuccess, String message, List<NoteBean> constructLocalDb, List<NoteBean> updateLocalDb, List<NoteBean> deleteLocalDb);
    }
}
