/*
 * Keeps a lazily created list of class-status listeners and passes each status change to every one
 * of them. Null and duplicate listeners are ignored when adding, removal is one at a time, and
 * clearListenerList drops them all at once by nulling the list. doStatusChanged loops over a
 * snapshot, so a listener may add or remove listeners while being notified.
 */
package com.xh.signtip.listener;

import java.util.ArrayList;
import java.util.List;

public class OnClassStatusHelper {

    public enum ClassStatus {
        NOT_CLASS,//没有上课
        CLASS_DOING,//正在上课
        CLASS_OVER//上课结束
    }

    public interface OnClassStatusListener {
        void onStatusChanged(ClassStatus status);
    }


    private List<OnClassStatusListener> onClassStatusListenerList;

    /**
     * 上课状态改变
     * @param status
     */
    public void doStatusChanged(ClassStatus status) {
        if (onClassStatusListenerList != null) {
            // Because of the copy, listeners that register or unregister inside onStatusChanged
            // affect only the next dispatch, and the loop cannot hit a
            // ConcurrentModificationException.
            List<OnClassStatusListener> listenerCopyList = new ArrayList<>(onClassStatusListenerList);
            for (OnClassStatusListener onClassStatusListener : listenerCopyList) {
                onClassStatusListener.onStatusChanged(status);
            }
        }
    }

    /**
     * 添加上课状态监听
     * @param listener
     */
    public void addClassStatusListener(OnClassStatusListener listener) {
        if (onClassStatusListenerList == null) {
            onClassStatusListenerList = new ArrayList<>();
        }
        if (listener != null && !onClassStatusListenerList.contains(listener)) {
            onClassStatusListenerList.add(listener);
        }
    }


    /**
     * 取消上课状态监听
     * @param listener
     */
    public void removeClassStatusListener(OnClassStatusListener listener) {
        if (onClassStatusListenerList == null || listener == null) {
            return;
        }
        onClassStatusListenerList.remove(listener);
    }


    public void clearListenerList() {
        // Nulling rather than clearing means the next addClassStatusListener creates a fresh list.
        onClassStatusListenerList = null;
    }
}
