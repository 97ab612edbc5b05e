/*
 * Keeps a lazily created list of enter-class listeners, with no nulls and no duplicates as judged
 * by equals. doEnterSuccess passes the entered ClassRoomDetail to every listener, and doEnterFail
 * signals failure, each by walking a copy of the list in the order listeners were added. A
 * listener may therefore add or remove listeners inside its callback without a
 * ConcurrentModificationException. clearListenerList drops the list, and the next add starts a new
 * one.
 */
package com.xh.business_module.schoolmode.listener;

import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：事件 监听辅助类
 */
public class OnEnterClassHelper {

    /**
     * Null until the first add and again after clearListenerList. Both dispatch methods treat null
     * as having no listeners.
     */
    private List<OnEnterClassListener> onEnterClassListenerList;

    /**
     * 进入班级完成后监听
     */
    public interface OnEnterClassListener{
        void onInSuccess(ClassRoomDetail item);
        void onInFail();
    }

    public void doEnterSuccess(ClassRoomDetail item) {
        if (onEnterClassListenerList != null) {
            // Walking a copy means a listener added or removed during the loop does not change who
            // gets this event.
            List<OnEnterClassListener> tempList = new ArrayList<>(onEnterClassListenerList);
            for (OnEnterClassListener listener : tempList) {
                listener.onInSuccess(item);
            }
        }
    }

    public void doEnterFail() {
        if (onEnterClassListenerList != null) {
            List<OnEnterClassListener> tempList = new ArrayList<>(onEnterClassListenerList);
            for (OnEnterClassListener listener : tempList) {
                listener.onInFail();
            }
        }
    }

    //监听集合
    public void addEnterClassListener(OnEnterClassListener listener) {
        if (onEnterClassListenerList == null) {
            onEnterClassListenerList = new ArrayList<>();
        }
        // Null is ignored, and a listener already present (by equals) is not added twice, so it is
        // never notified twice.
        if (listener != null && !onEnterClassListenerList.contains(listener)){
            onEnterClassListenerList.add(listener);
        }
    }

    public void removeEnterClassListener(OnEnterClassListener listener) {
        if (onEnterClassListenerList != null
                && listener != null){
            // Removes the first equal entry. If the listener is absent, nothing happens.
            onEnterClassListenerList.remove(listener);
        }
    }

    public void clearListenerList(){
        // The list is dropped rather than emptied, so a dispatch already in progress keeps walking
        // its own copy.
        onEnterClassListenerList = null;
    }
}
