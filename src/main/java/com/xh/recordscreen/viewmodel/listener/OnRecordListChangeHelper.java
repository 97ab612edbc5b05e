/*
 * Keeps a lazily created list of listeners and hands each new RecordScreenBean list to all of them
 * in the order they were added. Adding creates the list and skips null or duplicate listeners.
 * Removing is ignored while no list exists. clearListenerList sets the list to null, so
 * doRecordListChange does nothing until another listener is added.
 */
package com.xh.recordscreen.viewmodel.listener;

import com.xh.recordscreen.data.bean.RecordScreenBean;

import java.util.ArrayList;
import java.util.List;

public class OnRecordListChangeHelper {
    //录屏列表改变监听器
    private List<OnRecordListChangeListener> onRecordListChangeListenerList;

    public interface OnRecordListChangeListener{
        void onResult(List<RecordScreenBean> recordScreenBeanList);
    }

    public void doRecordListChange(List<RecordScreenBean> recordScreenBeanList){
        if(onRecordListChangeListenerList != null){
            // The copy lets a listener unregister itself or others inside onResult without a
            // ConcurrentModificationException. Such changes apply from the next dispatch.
            List<OnRecordListChangeListener> temp = new ArrayList<>(onRecordListChangeListenerList);
            for(OnRecordListChangeListener onRecordListChangeListener: temp){
                // Every listener receives the same list instance, so a change one listener makes
                // to it is seen by the listeners after it.
                onRecordListChangeListener.onResult(recordScreenBeanList);
            }
        }
    }

    /**
     * 设置录屏进度监听器，列表
     * @param onRecordListChangeListener
     */
    public void addRecordListChangeListener(OnRecordListChangeListener onRecordListChangeListener){
        if (onRecordListChangeListenerList == null){
            onRecordListChangeListenerList = new ArrayList<>();
        }
        // The duplicate check keeps one callback per listener for each list change.
        if(onRecordListChangeListener != null && !onRecordListChangeListenerList.contains(onRecordListChangeListener)){
            onRecordListChangeListenerList.add(onRecordListChangeListener);
        }
    }
    public void removeRecordListChangeListener(OnRecordListChangeListener onRecordListChangeListener){
        if (onRecordListChangeListenerList != null && onRecordListChangeListener != null) {
            onRecordListChangeListenerList.remove(onRecordListChangeListener);
        }
    }

    /**
     * 清除监听列表
     */
    public void clearListenerList(){
        // Setting the field to null instead of clearing the list means the next add builds a new
        // list.
        onRecordListChangeListenerList = null;
    }
}
