/*
 * Keeps an ordered, duplicate-free list of date-choose listeners and passes each choice to all of
 * them in the order they were added. The list is created on the first add and dropped whole by
 * clearListenerList. After that, doDateChoose does nothing until a listener is added again.
 */
package com.xh.newCalendar;

import com.xh.newCalendar.bean.RangeDateBean;

import java.util.ArrayList;
import java.util.List;

public class OnDateChooseHelper {
    private List<OnDateChooseListener> onDateChooseListenerList;

    public interface OnDateChooseListener {
        void onResult(List<RangeDateBean> rangeDateBeans, int chooseIndex);
    }

    public void doDateChoose(List<RangeDateBean> rangeDateBeans, int chooseIndex) {
        if (onDateChooseListenerList != null) {
            // A copy is iterated so that a listener may add or remove listeners inside onResult
            // without a ConcurrentModificationException; such changes take effect from the next
            // call.
            for (OnDateChooseListener onDateChooseListener : new ArrayList<>(onDateChooseListenerList)) {
                onDateChooseListener.onResult(rangeDateBeans, chooseIndex);
            }
        }
    }

    public void addDateChooseListener(OnDateChooseListener listener) {
        if (onDateChooseListenerList == null) {
            onDateChooseListenerList = new ArrayList<>();
        }
        // Null listeners are ignored, as are listeners already present according to equals.
        if (listener != null && !onDateChooseListenerList.contains(listener)) {
            onDateChooseListenerList.add(listener);
        }
    }

    public void removeDateChooseListener(OnDateChooseListener listener) {
        if (onDateChooseListenerList != null && listener != null) {
            onDateChooseListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        this.onDateChooseListenerList = null;
    }

}
