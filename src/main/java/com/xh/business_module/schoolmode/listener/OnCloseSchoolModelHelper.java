/*
 * Keeps a lazily created list of close-result listeners, with no nulls and no duplicates as judged
 * by equals. The two dispatch methods notify every listener, in the order they were added, by
 * walking a copy of the list. This lets a listener add or remove listeners during a callback
 * without a ConcurrentModificationException. After clearListenerList, dispatch does nothing until
 * the next add creates a new list.
 */
package com.xh.business_module.schoolmode.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：关闭校园模式事件 监听辅助类
 */
public class OnCloseSchoolModelHelper {

    /**
     * Null until the first add and again after clearListenerList. Both dispatch methods treat null
     * as having no listeners.
     */
    private List<OnCloseSchoolModelListener> onCloseSchoolModelListenerList;

    /**
     * 关闭完成后监听
     */
    public interface OnCloseSchoolModelListener{
        /**
         * nextMode is passed to each listener exactly as doCloseSchoolModelSuccess received it.
         */
        void onSuccess(String nextMode);
        void onFail();
    }

    public void doCloseSchoolModelSuccess(String nextMode) {
        if (onCloseSchoolModelListenerList != null) {
            // Walking a copy means a listener added or removed during the loop does not change who
            // gets this event.
            List<OnCloseSchoolModelListener> tempList = new ArrayList<>(onCloseSchoolModelListenerList);
            for (OnCloseSchoolModelListener listener : tempList) {
                listener.onSuccess(nextMode);
            }
        }
    }

    public void doCloseSchoolModelFail() {
        if (onCloseSchoolModelListenerList != null) {
            List<OnCloseSchoolModelListener> tempList = new ArrayList<>(onCloseSchoolModelListenerList);
            for (OnCloseSchoolModelListener listener : tempList) {
                listener.onFail();
            }
        }
    }

    //监听集合
    public void addCloseSchoolModelListener(OnCloseSchoolModelListener listener) {
        if (onCloseSchoolModelListenerList == null) {
            onCloseSchoolModelListenerList = new ArrayList<>();
        }
        // Null is ignored, and a listener already present (by equals) is not added twice, so it is
        // never notified twice for one event.
        if (listener != null && !onCloseSchoolModelListenerList.contains(listener)){
            onCloseSchoolModelListenerList.add(listener);
        }
    }

    public void removeCloseSchoolModelListener(OnCloseSchoolModelListener listener) {
        if (onCloseSchoolModelListenerList != null
                && listener != null){
            // Removes the first equal entry. If the listener is not present, nothing happens.
            onCloseSchoolModelListenerList.remove(listener);
        }
    }

    public void clearListenerList(){
        // The list is dropped rather than emptied, so a dispatch already in progress keeps walking
        // its own copy.
        onCloseSchoolModelListenerList = null;
    }
}
