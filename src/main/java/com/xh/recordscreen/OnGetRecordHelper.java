/*
 * Keeps a list of callbacks for record-fetch results and passes each result, with its message and
 * record list, to every registered listener.
 */
package com.xh.recordscreen;

import com.xh.recordscreen.data.bean.RecordResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnGetRecordHelper {
    public interface OnGetRecordListener {
        void onResult(boolean result, String msg, List<RecordResponse> recordResponses);
    }

    /**
     * Created lazily on the first add and set back to null by clearListenerList. Dispatching with
     * no list does nothing.
     */
    private List<OnGetRecordListener> onGetRecordListenerList;

    public void doGetRecord(boolean result, String msg, List<RecordResponse> recordResponses) {
        if (onGetRecordListenerList != null) {
            // Iterates over a copy so a listener can remove itself during onResult without
            // breaking the loop.
            Iterator<OnGetRecordListener> iterator = new ArrayList<>(onGetRecordListenerList).iterator();
            while (iterator.hasNext()) {
                OnGetRecordListener onGetRecordListener = iterator.next();
                onGetRecordListener.onResult(result, msg, recordResponses);
            }
        }
    }

    public void addGetRecordListener(OnGetRecordListener onGetRecordListener) {
        if (onGetRecordListenerList == null) {
            onGetRecordListenerList = new ArrayList<>();
        }
        // Null listeners are ignored, and a listener already present (by equals) is not added
        // twice.
        if (onGetRecordListener != null && !onGetRecordListenerList.contains(onGetRecordListener)) {
            onGetRecordListenerList.add(onGetRecordListener);
        }
    }

    public void removeGetRecordListener(OnGetRecordListener onGetRecordListener) {
        if (onGetRecordListenerList != null && onGetRecordListener != null) {
            onGetRecordListenerList.remove(onGetRecordListener);
        }
    }

    public void clearListenerList() {
        // Drops every listener; a later add starts a new empty list.
        onGetRecordListenerList = null;
    }
}
