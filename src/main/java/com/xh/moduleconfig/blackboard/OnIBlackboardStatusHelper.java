/*
 * Keeps a list of blackboard status listeners and passes each status value on to them. A listener
 * is added at most once, can be removed singly, and the whole list can be dropped. The list is
 * created lazily, so a helper with no adds, or one just cleared, holds null and notifies nobody.
 */
package com.xh.moduleconfig.blackboard;

import java.util.ArrayList;
import java.util.List;

public class OnIBlackboardStatusHelper {

    /**
     * Null until the first add and again after clearListenerList; every method checks for null
     * first.
     */
    private List<OnBlackboardStatusListener> onBlackboardStatusListenerList;

    /**
     * 通知白板状态变化
     *
     * @param status BlackboardType
     */
    public void doBlackboardStatus(int status) {
        if (onBlackboardStatusListenerList != null) {
            // Iterates over a copy, so a listener that adds or removes listeners inside
            // onStatusChanged causes no ConcurrentModificationException; such changes apply from
            // the next call.
            List<OnBlackboardStatusListener> tempList = new ArrayList<>(onBlackboardStatusListenerList);
            for (OnBlackboardStatusListener listener : tempList) {
                listener.onStatusChanged(status);
            }
        }
    }

    /**
     * 注册白板状态监听器
     *
     * @param listener 白板状态监听器
     */
    public void addBlackboardStatusListener(OnBlackboardStatusListener listener) {
        // The list is created even when the listener is null, so after any add call it is
        // non-null.
        if (onBlackboardStatusListenerList == null) {
            onBlackboardStatusListenerList = new ArrayList<>();
        }
        if (listener != null) {
            // contains uses equals, so adding the same listener twice keeps one entry and it is
            // notified once per status.
            if (!onBlackboardStatusListenerList.contains(listener)) {
                onBlackboardStatusListenerList.add(listener);
            }
        }
    }

    /**
     * 移除白板状态监听器
     *
     * @param listener 白板状态监听器
     */
    public void removeBlackboardStatusListener(OnBlackboardStatusListener listener) {
        if (onBlackboardStatusListenerList != null && listener != null) {
            // Removing a listener that was never added leaves the list unchanged.
            onBlackboardStatusListenerList.remove(listener);
        }
    }

    /**
     * 清空白板监听器列表
     */
    public void clearListenerList() {
        if (onBlackboardStatusListenerList != null) {
            // Drops the whole list; a later add starts a new, empty one.
            this.onBlackboardStatusListenerList = null;
        }
    }


    public interface OnBlackboardStatusListener {

        /**
         * 白板状态变化
         *
         * @param status BlackboardType
         */
        void onStatusChanged(int status);
    }
}
