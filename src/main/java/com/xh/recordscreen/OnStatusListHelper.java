/*
 * Relays the outcome of fetching a recording-status list to every registered listener. On success
 * each listener gets the list; on failure each gets the message. Listeners share one lazily
 * created list that can be cleared by setting it to null.
 */
package com.xh.recordscreen;

import com.xh.recordscreen.data.bean.RecordStatusBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnStatusListHelper {
    public interface OnStatusListListener {
        void onSuccess(List<RecordStatusBean> beanList);

        void onFail(String msg);
    }

    /**
     * Shared by both dispatch methods; a null value means neither method notifies anyone.
     */
    private List<OnStatusListListener> onStatusListListenerList;

    public void doSuccess(List<RecordStatusBean> beanList) {
        if (onStatusListListenerList != null) {
            // Copies the list before iterating so that onSuccess may unregister its own listener
            // safely during dispatch.
            Iterator<OnStatusListListener> iterator = new ArrayList<>(onStatusListListenerList).iterator();
            while (iterator.hasNext()) {
                OnStatusListListener onStatusListListener = iterator.next();
                onStatusListListener.onSuccess(beanList);
            }
        }
    }

    public void doFail(String msg) {
        if (onStatusListListenerList != null) {
            // Uses the same snapshot approach as doSuccess, so the two paths behave alike when
            // listeners change during a callback.
            Iterator<OnStatusListListener> iterator = new ArrayList<>(onStatusListListenerList).iterator();
            while (iterator.hasNext()) {
                OnStatusListListener onStatusListListener = iterator.next();
                onStatusListListener.onFail(msg);
            }
        }
    }

    public void addStatusListListener(OnStatusListListener onStatusListListener) {
        if (onStatusListListenerList == null) {
            onStatusListListenerList = new ArrayList<>();
        }
        // Null or duplicate listeners are ignored, so the same listener never receives one outcome
        // twice.
        if (onStatusListListener != null && !onStatusListListenerList.contains(onStatusListListener)) {
            onStatusListListenerList.add(onStatusListListener);
        }
    }

    public void removeStatusListListener(OnStatusListListener onStatusListListener) {
        if (onStatusListListenerList != null && onStatusListListener != null) {
            onStatusListListenerList.remove(onStatusListListener);
        }
    }

    public void clearListenerList() {
        // Removes all listeners; the next addStatusListListener creates a new list.
        onStatusListListenerList = null;
    }
}
