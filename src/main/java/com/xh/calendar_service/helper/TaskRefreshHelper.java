/*
 * Singleton that tells every registered listener to refresh its task data. doRefresh carries no
 * payload and calls onRefresh on each listener in registration order. The list is created on the
 * first add and set back to null by clearListenerList, after which doRefresh does nothing until a
 * listener registers again.
 */
package com.xh.calendar_service.helper;

import java.util.ArrayList;
import java.util.List;

public class TaskRefreshHelper {

    public interface ITaskRefreshListener {
        void onRefresh();
    }

    private static volatile TaskRefreshHelper instance;

    public static TaskRefreshHelper getInstance() {
        if (instance == null) {
            synchronized (TaskRefreshHelper.class) {
                if (instance == null) {
                    instance = new TaskRefreshHelper();
                }
            }
        }
        return instance;
    }

    private TaskRefreshHelper() {

    }

    private List<ITaskRefreshListener> iTaskRefreshListeners;

    public void doRefresh() {
        if (iTaskRefreshListeners != null) {
            List<ITaskRefreshListener> listeners = new ArrayList<>(iTaskRefreshListeners);
            for (ITaskRefreshListener listener : listeners) {
                listener.onRefresh();
            }
        }
    }


    public void addTaskRefreshListener(ITaskRefreshListener listener) {

        if (iTaskRefreshListeners == null) iTaskRefreshListeners = new ArrayList<>();
        if (listener != null && !iTaskRefreshListeners.contains(listener)) {
            iTaskRefreshListeners.add(listener);
        }
    }

    /**
     * Removal uses equals and removes one occurrence. Since add rejects duplicates, that
     * unregisters the listener entirely, and removing an unregistered listener changes nothing.
     */
    public void removeTaskRefreshListener(ITaskRefreshListener listener) {

        if (iTaskRefreshListeners != null && listener != null) {
            iTaskRefreshListeners.remove(listener);
        }
    }

    public void clearListenerList() {
        iTaskRefreshListeners = null;
    }

}
