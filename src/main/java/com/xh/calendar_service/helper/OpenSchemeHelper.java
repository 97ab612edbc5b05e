/*
 * Singleton that relays requests to open a task's first-level scheme, or a second-level scheme
 * URL, to every registered IOpenSchemeListener. Callers pass a TaskDetail to openScheme or
 * openSedScheme, and each listener registered at that moment receives it in the order it was
 * added. Listeners are added lazily and deduplicated by equals, and clearListenerList discards the
 * whole list.
 */
package com.xh.calendar_service.helper;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.log.HLog;

import java.util.ArrayList;
import java.util.List;

public class OpenSchemeHelper {

    public interface IOpenSchemeListener {

        /**
         * Default no-ops let a listener handle just one of the two open requests.
         */
        default void openScheme(TaskDetail taskDetail) {
        }

        default void openSedScheme(TaskDetail taskDetail, String schemeUrl) {
        }
    }

    private static volatile OpenSchemeHelper instance;

    public static OpenSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (OpenSchemeHelper.class) {
                if (instance == null) {
                    instance = new OpenSchemeHelper();
                }
            }
        }
        return instance;
    }

    private OpenSchemeHelper() {

    }

    private List<IOpenSchemeListener> iOpenSchemeListeners;

    /**
     * A null task is logged and dropped before any listener runs.
     */
    public void openScheme(TaskDetail taskDetail) {

        if (taskDetail == null) {
            HLog.d("OpenSchemeHelper", "taskDetail null return");
            return;
        }

        if (iOpenSchemeListeners != null) {
            // Dispatching over a copy lets a listener unregister itself inside openScheme without
            // breaking the loop.
            List<IOpenSchemeListener> list = new ArrayList<>(iOpenSchemeListeners);
            for (IOpenSchemeListener listener : list) {
                listener.openScheme(taskDetail);
            }
        }
    }


    /**
     * Unlike openScheme, this has no null check, so listeners may receive a null taskDetail or
     * schemeUrl.
     */
    public void openSedScheme(TaskDetail taskDetail, String schemeUrl) {

        if (iOpenSchemeListeners != null) {
            List<IOpenSchemeListener> list = new ArrayList<>(iOpenSchemeListeners);
            for (IOpenSchemeListener listener : list) {
                listener.openSedScheme(taskDetail, schemeUrl);
            }
        }
    }


    public void addOpenSchemeListener(IOpenSchemeListener listener) {

        if (iOpenSchemeListeners == null) {
            iOpenSchemeListeners = new ArrayList<>();
        }
        if (listener != null && !iOpenSchemeListeners.contains(listener)) {
            iOpenSchemeListeners.add(listener);
        }
    }

    public void removeOpenSchemeListener(IOpenSchemeListener listener) {

        if (iOpenSchemeListeners != null && listener != null) {
            iOpenSchemeListeners.remove(listener);
        }
    }


    /**
     * Setting the list to null instead of emptying it means the next add starts a fresh list;
     * dispatches in between do nothing.
     */
    public void clearListenerList() {
        iOpenSchemeListeners = null;
    }
}
