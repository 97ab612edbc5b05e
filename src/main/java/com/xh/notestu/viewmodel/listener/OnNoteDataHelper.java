/*
 * Passes a list of notes with an integer use type to each registered data listener. Registration
 * ignores null and duplicates, and the list exists only between the first add and a clear.
 */
package com.xh.notestu.viewmodel.listener;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

public class OnNoteDataHelper {
    private List<OnNoteDataListener> onNoteDataListenerList;

    /**
     * useType is forwarded unchanged. The same list object reaches every listener, so changes one
     * listener makes to it are seen by the listeners after it.
     */
    public void doNoteDataListener(List<NoteBean> data, int useType) {
        if (onNoteDataListenerList != null) {
            List<OnNoteDataListener> copyListener = new ArrayList<>(onNoteDataListenerList);
            for (OnNoteDataListener item : copyListener) {
                item.onNoteData(data, useType);
            }
        }
    }

    public void addNoteDataListener(OnNoteDataListener listener) {
        if (onNoteDataListenerList == null) {
            onNoteDataListenerList = new ArrayList<>();
        }

        if (listener != null && !onNoteDataListenerList.contains(listener)) {
            onNoteDataListenerList.add(listener);
        }
    }

    public void removeNoteDataListener(OnNoteDataListener listener) {
        if (onNoteDataListenerList != null && listener != null) {
            onNoteDataListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onNoteDataListenerList = null;
    }

    public interface OnNoteDataListener {
        void onNoteData(List<NoteBean> data, int useType);
    }
}
