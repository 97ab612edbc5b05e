/*
 * Keeps a list of OnLineChangeListener, created on the first add, and calls each listener with the
 * class list passed to doOnLineChange. Adding ignores null and duplicates; after clearListenerList
 * the list is null, and doOnLineChange does nothing until a listener is added again.
 */
package com.xh.business_module.division_class;

import com.xh.commbean.ClassRoomShowBean;

import java.util.ArrayList;
import java.util.List;

public class DivisionClassOnLineChangeHelper {

    private List<OnLineChangeListener> onLineChangeListeners;

    public void doOnLineChange(List<ClassRoomShowBean> classList) {
        if (onLineChangeListeners != null) {
            // Iterating over a copy lets a listener add or remove listeners inside onResult
            // without a ConcurrentModificationException; such changes apply from the next
            // dispatch.
            ArrayList<OnLineChangeListener> onlineChangeListeners = new ArrayList<>(onLineChangeListeners);
            for (OnLineChangeListener listener:
                 onlineChangeListeners) {
                listener.onResult(classList);
            }
        }
    }

    public void addOnLineChangeListener(OnLineChangeListener listener) {
        if (onLineChangeListeners == null) {
            onLineChangeListeners = new ArrayList<>();
        }
        if (listener != null) {
            // Duplicates are skipped, so each listener is called at most once per dispatch.
            if (!onLineChangeListeners.contains(listener)) {
                onLineChangeListeners.add(listener);
            }
        }
    }

    public void removeOnLineChangeListener(OnLineChangeListener listener) {
        if (onLineChangeListeners != null && listener != null) {
            onLineChangeListeners.remove(listener);
        }
    }

    /**
     * 清空所有监听
     */
    public void clearListenerList(){
        onLineChangeListeners = null;
    }

    public interface OnLineChangeListener {
        void onResult(List<ClassRoomShowBean> classList);
    }
}
