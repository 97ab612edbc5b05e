/*
 * Delivers the outcome of a small-class download, with the SmallClass entry and a path, to
 * registered listeners. The list is created on the first add. Null and already-registered
 * listeners are skipped. Each result is sent to a snapshot copy, so a listener may remove itself
 * while being notified.
 */
package com.xh.questionstu.viewmodel.listener;

import com.xh.questionstu.data.bean.QuesStuNote;

import java.util.ArrayList;
import java.util.List;

public class OnDownSmallClassHelper {
    private List<OnDownSmallClassListener> onDownSmallClassListenerList;
    public interface OnDownSmallClassListener{
        void onResult(boolean isSuccess,QuesStuNote.SmallClass smallClass,String path);
    }
    public void doDownResult(boolean isSuccess,QuesStuNote.SmallClass smallClass,String path) {
        if (onDownSmallClassListenerList != null){
            List<OnDownSmallClassListener> list = new ArrayList<>();
            list.addAll(onDownSmallClassListenerList);
            for (OnDownSmallClassListener listener : list){
                listener.onResult(isSuccess, smallClass, path);
            }
        }
    }

    public void addOnDownSmallClassListener(OnDownSmallClassListener listener) {
        if (onDownSmallClassListenerList == null){
            onDownSmallClassListenerList = new ArrayList<>();
        }
        if (listener != null && !onDownSmallClassListenerList.contains(listener)){
            onDownSmallClassListenerList.add(listener);
        }
    }

    public void removeOnDownSmallClassListener(OnDownSmallClassListener listener) {
        if (onDownSmallClassListenerList != null && listener != null){
            onDownSmallClassListenerList.remove(listener);
        }
    }

    /**
     * Setting the list to null instead of clearing it makes later dispatches no-ops until a new
     * listener is added.
     */
    public void clearListenerList() {
        onDownSmallClassListenerList = null;
    }
}
