/*
 * Sends one changed micro class bean to each registered listener, in the order they were added.
 * The list is created lazily on the first add, which skips null and already registered listeners;
 * removal skips null, and clearing drops the list so broadcasts do nothing until the next add.
 */
package com.xh.microclass.mp4.viewmodel.listener;

import com.xh.microclass.mp4.data.bean.MicroClassBean;

import java.util.ArrayList;
import java.util.List;

public class OnMicroClassChangeHelper {

    public interface OnMicroClassChangeListener {
        void onChanged(MicroClassBean microClassBean);
    }

    private List<OnMicroClassChangeListener> onProgressChangeListenerList;

    public void doChanged(MicroClassBean microClassBean){
        if (onProgressChangeListenerList != null){
            // Loops over a copy, so a listener can unregister itself or others while being
            // notified without breaking the iteration; such changes apply from the next broadcast.
            for (OnMicroClassChangeListener onProgressChangeListener : new ArrayList<>(onProgressChangeListenerList)) {
                onProgressChangeListener.onChanged(microClassBean);
            }
        }
    }

    public void addMicroClassChangeListener(OnMicroClassChangeListener onMicroClassChangeListener){
        if (onProgressChangeListenerList == null){
            onProgressChangeListenerList = new ArrayList<>();
        }
        if (onMicroClassChangeListener != null && !onProgressChangeListenerList.contains(onMicroClassChangeListener)){
            onProgressChangeListenerList.add(onMicroClassChangeListener);
        }
    }

    public void removeMicroClassChangeListener(OnMicroClassChangeListener onMicroClassChangeListener){
        if (onProgressChangeListenerList != null && onMicroClassChangeListener != null){
            onProgressChangeListenerList.remove(onMicroClassChangeListener);
        }
    }

    public void clearListenerList(){
        onProgressChangeListenerList = null;
    }
}
