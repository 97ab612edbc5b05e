/*
 * Keeps a lazily created list of open-result listeners, with no nulls and no duplicates as judged
 * by equals. The success and failure dispatch methods notify every listener, in the order they
 * were added, by walking a copy of the list. Callbacks can add or remove listeners without a
 * ConcurrentModificationException. After clearListenerList, dispatch does nothing until the next
 * add creates a new list.
 */
package com.xh.business_module.schoolmode.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：开启校园模式事件 监听辅助类
 */
public class OnOpenSchoolModelHelper {

    /**
     * Null until the first add and again after clearListenerList. Both dispatch methods treat null
     * as having no listeners.
     */
    private List<OnOpenSchoolModelListener> onOpenSchoolModelListenerList;

    /**
     * 开启完成后监听
     */
    public interface OnOpenSchoolModelListener{
        void onSuccess();
        void onFail();
    }

    public void doOpenSchoolModelSuccess() {
        if (onOpenSchoolModelListenerList != null) {
            // Walking a copy means a listener added or removed during the loop does not change who
            // gets this event.
            List<OnOpenSchoolModelListener> tempList = new ArrayList<>(onOpenSchoolModelListenerList);
            for (OnOpenSchoolModelListener listener : tempList) {
                listener.onSuccess();
            }
        }
    }

    public void doOpenSchoolModelFail() {
        if (onOpenSchoolModelListenerList != null) {
            List<OnOpenSchoolModelListener> tempList = new ArrayList<>(onOpenSchoolModelListenerList);
            for (OnOpenSchoolModelListener listener : tempList) {
                listener.onFail();
            }
        }
    }

    //监听集合
    public void addOpenSchoolModelListener(OnOpenSchoolModelListener listener) {
        if (onOpenSchoolModelListenerList == null) {
            onOpenSchoolModelListenerList = new ArrayList<>();
        }
        // Null is ignored, and a listener already present (by equals) is not added twice, so it is
        // never notified twice for one event.
        if (listener != null && !onOpenSchoolModelListenerList.contains(listener)){
            onOpenSchoolModelListenerList.add(listener);
        }
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelListener listener) {
        if (onOpenSchoolModelListenerList != null
                && listener != null){
            // Removes the first equal entry. If the listener is absent, nothing happens.
            onOpenSchoolModelListenerList.remove(listener);
        }
    }

    public void clearListenerList(){
        // The list is dropped rather than emptied, so a dispatch already in progress keeps walking
        // its own copy.
        onOpenSchoolModelListenerList = null;
    }
}
