/*
 * Broadcasts a whole list of micro class beans to registered list listeners in registration order,
 * passing the same list instance to each one. Registration lazily creates the backing list and
 * ignores null or duplicate listeners; removal ignores null.
 */
package com.xh.microclass.mp4.viewmodel.listener;

import com.xh.microclass.mp4.data.bean.MicroClassBean;

import java.util.ArrayList;
import java.util.List;

public class OnMicroClassListChangeHelper {

    public interface OnMicroClassListChangeListener {
        void onResult(List<MicroClassBean> dataList);
    }

    private List<OnMicroClassListChangeListener> onMicroClassListChangeListenerList;

    public void doMicroClassListChange(List<MicroClassBean> dataList){
        if (onMicroClassListChangeListenerList != null){
            // Copies the listener list before looping, so callbacks that add or remove listeners
            // do not disturb the current pass.
            for (OnMicroClassListChangeListener onMicroClassListChangeListener : new ArrayList<>(onMicroClassListChangeListenerList)) {
                onMicroClassListChangeListener.onResult(dataList);
            }
        }
    }

    public void addMicroClassListChangeListener(OnMicroClassListChangeListener onMicroClassListChangeListener){
        if (onMicroClassListChangeListenerList == null){
            onMicroClassListChangeListenerList = new ArrayList<>();
        }
        if (onMicroClassListChangeListener != null && !onMicroClassListChangeListenerList.contains(onMicroClassListChangeListener)){
            onMicroClassListChangeListenerList.add(onMicroClassListChangeListener);
        }
    }

    public void removeMicroClassListChangeListener(OnMicroClassListChangeListener onMicroClassListChangeListener){
        if (onMicroClassListChangeListenerList != null && onMicroClassListChangeListener != null){
            onMicroClassListChangeListenerList.remove(onMicroClassListChangeListener);
        }
    }

    public void clearListenerList(){
        // Nulls the list rather than emptying it; later broadcasts are no-ops, and the next add
        // starts a new list.
        onMicroClassListChangeListenerList = null;
    }
}
