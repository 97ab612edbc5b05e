/*
 * Sends a time-frame event to a lazily created list of registered listeners, carrying two
 * course-state flags and a break time in milliseconds. Registration ignores null and duplicate
 * listeners.
 */
package com.xh.signtip.listener;

import java.util.ArrayList;
import java.util.List;

public class OnTimeHelper {

    private List<OnTimeListener> onOverTimeListenerList;

    public void doTimeFrame(boolean isCourseOverTime, boolean isNoEntryCancelClass, final long tipBreakTimeMill) {
        if (onOverTimeListenerList != null) {
            // The copy lets a listener call removeOverTimeListener during onTimeFrame without a
            // ConcurrentModificationException.
            List<OnTimeListener> copyList = new ArrayList<>(onOverTimeListenerList);
            for (OnTimeListener listener : copyList) {
                listener.onTimeFrame(isCourseOverTime, isNoEntryCancelClass, tipBreakTimeMill);
            }
        }
    }

    public void addOverTimeListener(OnTimeListener listener) {
        if (onOverTimeListenerList == null) {
            onOverTimeListenerList = new ArrayList<>();
        }
        if (listener != null && !onOverTimeListenerList.contains(listener)) {
            onOverTimeListenerList.add(listener);
        }
    }

    public void removeOverTimeListener(OnTimeListener listener) {
        if (onOverTimeListenerList != null && listener != null) {
            onOverTimeListenerList.remove(listener);
        }
    }

    public void clearListenerList() {
        // After this, remove and dispatch do nothing until an add recreates the list.
        onOverTimeListenerList = null;
    }

    public interface OnTimeListener {

        void onTimeFrame(boolean isCourseOverTime, boolean isNoEntryCancelClass, final long tipBreakTimeMill);
    }

}
