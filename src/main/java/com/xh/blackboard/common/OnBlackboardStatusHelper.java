/*
 * Keeps a list of status listeners and passes an integer status type to each one in the order they
 * were added. The list is created on the first add and dropped by clearListenerList. Adding a null
 * or an already registered listener does nothing.
 */
package com.xh.blackboard.common;

import java.util.ArrayList;
import java.util.List;

public class OnBlackboardStatusHelper {

    private List<OnBlackboardStatusListener> onBlackboardStatusListenerList;

    public void doBlackboardStatus(int type) {
        if (onBlackboardStatusListenerList != null) {
            // Iterates a copy, so a listener may add or remove listeners inside its callback
            // without a ConcurrentModificationException. Such changes take effect from the next
            // dispatch.
            List<OnBlackboardStatusListener> tempList = new ArrayList<>(onBlackboardStatusListenerList);
            for (OnBlackboardStatusListener onBlackboardStatusListener : tempList) {
                onBlackboardStatusListener.onStatusChanged(type);
            }
        }
    }

    public void addBlackboardStatusListener(OnBlackboardStatusListener onBlackboardStatusListener) {
        if (onBlackboardStatusListenerList == null) {
            onBlackboardStatusListenerList = new ArrayList<>();
        }
        if (onBlackboardStatusListener != null && !onBlackboardStatusListenerList.contains(onBlackboardStatusListener)) {
            onBlackboardStatusListenerList.add(onBlackboardStatusListener);
        }
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusListener onBlackboardStatusListener) {
        if (onBlackboardStatusListenerList != null && onBlackboardStatusListener != null) {
            onBlackboardStatusListenerList.remove(onBlackboardStatusListener);
        }
    }

    /**
     * 释放所有监听
     */
    public void clearListenerList() {
        // After this, doBlackboardStatus does nothing until a later add creates a fresh list.
        onBlackboardStatusListenerList = null;
    }


    public interface OnBlackboardStatusListener {
        void onStatusChanged(int type);
    }
}
