/*
 * Fans a config change (open flag, send flag, limit) out to registered listeners. The list is
 * created on the first add, and clearListenerList drops it, so dispatch does nothing until another
 * add. Null listeners and duplicates are ignored.
 */
package com.xh.questionstu.viewmodel.listener;

import java.util.ArrayList;
import java.util.List;

public class OnConfigChangeHelper {
    private List<OnConfigChangeListener> onConfigChangeListenerList;
    public interface OnConfigChangeListener{
        void onConfigChange(boolean isOpen,boolean isCanSend,int limit);
    }

    public void doConfigChange(boolean isOpen,boolean isCanSend,int limit) {
        if (onConfigChangeListenerList != null){
            // Dispatch walks a copy, so a listener may add or remove listeners during its callback
            // without breaking the loop.
            List<OnConfigChangeListener> list = new ArrayList<>(onConfigChangeListenerList);
            for (OnConfigChangeListener listener : list){
                listener.onConfigChange(isOpen, isCanSend, limit);
            }
        }
    }

    public void addConfigChangeListener(OnConfigChangeListener listener) {
        if (null == onConfigChangeListenerList){
            onConfigChangeListenerList = new ArrayList<>();
        }
        if (null != listener && !onConfigChangeListenerList.contains(listener)){
            onConfigChangeListenerList.add(listener);
        }
    }

    public void removeConfigChangeListener(OnConfigChangeListener listener) {
        if (onConfigChangeListenerList != null && listener != null){
            onConfigChangeListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        onConfigChangeListenerList = null;
    }
}
