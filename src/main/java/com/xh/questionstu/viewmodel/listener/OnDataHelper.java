/*
 * Fans note-list results, failures and single-note updates out to registered listeners. The list
 * is created on the first add. Because there is no duplicate check, a listener added twice is
 * called twice per event, and one remove takes out only one entry.
 */
package com.xh.questionstu.viewmodel.listener;

import com.xh.questionstu.data.bean.QuesStuNote;

import java.util.ArrayList;
import java.util.List;

public class OnDataHelper {
    private List<OnDataListener> mDataListenerList;
    /**
     * A class with empty bodies rather than an interface, so subclasses override only the
     * callbacks they need.
     */
    public static class OnDataListener {
        public void onDataChange(List<QuesStuNote> quesStuNotes){};
        public void onDataFail(String msg){};
        public void onDataSingleChange(QuesStuNote quesStuNote){};
    }

    public void doDataSingleChange(QuesStuNote note) {
        if (mDataListenerList != null) {
            // Unlike doDataChange and doDataFail, this walks the live list, not a copy, so
            // listeners must not add or remove themselves here.
            for (OnDataListener listener : mDataListenerList){
                listener.onDataSingleChange(note);
            }
        }
    }
    public void doDataChange(List<QuesStuNote> quesStuNotes) {
        if (mDataListenerList != null) {
            // Copying first lets a listener unregister itself inside onDataChange without
            // disturbing the loop.
            List<OnDataListener> list = new ArrayList<>();
            list.addAll(mDataListenerList);
            for (OnDataListener listener : list){
                listener.onDataChange(quesStuNotes);
            }
        }
    }

    public void doDataFail(String msg) {
        if (mDataListenerList != null){
            List<OnDataListener> list = new ArrayList<>();
            list.addAll(mDataListenerList);
            for (OnDataListener listener : list){
                listener.onDataFail(msg);
            }
        }
    }

    public void addOnDataListener(OnDataListener listener) {
        if (listener != null){
            if (mDataListenerList == null) {
                mDataListenerList = new ArrayList<>();
            }
            mDataListenerList.add(listener);
        }
    }

    public void removeOnDataListener(OnDataListener listener) {
        if (listener != null && null != mDataListenerList){
            mDataListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        mDataListenerList = null;
    }
}
