/*
 * Keeps a lazily created list of listeners and passes each RecordScreenBean change to them in the
 * order they were added. Adding creates the list and skips null or already-registered listeners.
 * Removing before any add does nothing. clearListenerList drops the whole list, so doChanged does
 * nothing until the next add.
 */
package com.xh.recordscreen.viewmodel.listener;

import com.xh.recordscreen.data.bean.RecordScreenBean;

import java.util.ArrayList;
import java.util.List;

public class OnRecordChangeHelper {
    //单个录屏进度监听器
    private List<OnRecordChangeListener> onProgressChangeListenerList;

    public interface OnRecordChangeListener{
        void onChanged(RecordScreenBean recordScreenBean);
    }

    public void doChanged(RecordScreenBean recordScreenBean){
        if(onProgressChangeListenerList != null){
            // Iterating over a copy lets a listener add or remove listeners inside onChanged
            // without a ConcurrentModificationException. Such changes take effect from the next
            // doChanged call.
            List<OnRecordChangeListener> temp = new ArrayList<>(onProgressChangeListenerList);
            for(OnRecordChangeListener onRecordChangeListener: temp){
                onRecordChangeListener.onChanged(recordScreenBean);
            }
        }
    }

    /**
     * 设置录屏进度监听器，单个
     * @param onProgressChangeListener
     */
    public void addRecordChangeListener(OnRecordChangeListener onProgressChangeListener){
        if (onProgressChangeListenerList == null){
            onProgressChangeListenerList = new ArrayList<>();
        }
        // The contains check means a listener added twice is still notified only once per change.
        if(onProgressChangeListener != null && !onProgressChangeListenerList.contains(onProgressChangeListener)){
            onProgressChangeListenerList.add(onProgressChangeListener);
        }
    }
    public void removeRecordChangeListener(OnRecordChangeListener onProgressChangeListener){
        if (onProgressChangeListenerList != null && onProgressChangeListener != null) {
            onProgressChangeListenerList.remove(onProgressChangeListener);
        }
    }

    /**
     * 清除监听列表
     */
    public void clearListenerList(){
        // Setting the list to null instead of emptying it makes the next add build a new list.
        onProgressChangeListenerList = null;
    }
}
