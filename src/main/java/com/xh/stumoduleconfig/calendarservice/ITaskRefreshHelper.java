/*
 * Lazily created singleton that tells registered listeners to refresh the schedule. doRefresh
 * calls each listener's onRefresh from a copy of the list. The list is created on the first add,
 * rejects nulls and duplicates, and is discarded by clearListenerList until the next add.
 */
package com.xh.stumoduleconfig.calendarservice;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 监听日程刷新
 * @PackagePath: com.xh.stumoduleconfig.calendarservice
 * @FileName: ITaskRefreshHelper
 */
public class ITaskRefreshHelper {

    private volatile static ITaskRefreshHelper instance = null;

    public static ITaskRefreshHelper getInstance() {
        if (instance == null) {
            synchronized (ITaskRefreshHelper.class) {
                if (instance == null) {
                    instance = new ITaskRefreshHelper();
                }
            }
        }
        return instance;
    }

    private List<ITaskRefreshListener> iTaskRefreshListeners;

    private ITaskRefreshHelper() {
    }

    /**
     * The copy lets a listener unregister itself inside onRefresh without disturbing the loop.
     * Before any add, or after a clear, nothing is called.
     */
    public void doRefresh() {
        if (iTaskRefreshListeners != null) {
            List<ITaskRefreshListener> tempList = new ArrayList<>(iTaskRefreshListeners);
            for (ITaskRefreshListener it : tempList) {
                it.onRefresh();
            }
        }
    }

    /**
     * Duplicate check uses equals, so the same listener added twice is refreshed only once.
     */
    public void addTaskRefreshListener(ITaskRefreshListener listener) {
        if (iTaskRefreshListeners == null) {
            iTaskRefreshListeners = new ArrayList<>();
        }
        if (listener != null && !iTaskRefreshListeners.contains(listener)) {
            iTaskRefreshListeners.add(listener);
        }
    }

    public void removeTaskRefreshListener(ITaskRefreshListener listener) {
        if (iTaskRefreshListeners != null && listener != null) {
            iTaskRefreshListeners.remove(listener);
        }
    }

    public void clearListenerList() {
        iTaskRefreshListeners = null;
    }

    /**
     * Single abstract method, so a lambda or method reference can be registered.
     */
    public interface ITaskRefreshListener {

        public void onRefresh();

    }
}
