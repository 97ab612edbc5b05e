/*
 * Lazily created singleton that passes requests to open a scheme to registered listeners, handing
 * each the TaskDetail and type string unchanged. Listeners live in a list created on the first
 * add, and nulls and duplicates are rejected. clearListenerList discards the list, and a later add
 * creates a new one.
 */
package com.xh.stumoduleconfig.calendarservice;

import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 管理打开方案的监听
 * @PackagePath: com.xh.stumoduleconfig.calendarservice
 * @FileName: IOpenSchemeHelper
 */
public class IOpenSchemeHelper {

    private volatile static IOpenSchemeHelper instance = null;

    public static IOpenSchemeHelper getInstance() {
        if (instance == null) {
            synchronized (IOpenSchemeHelper.class) {
                if (instance == null) {
                    instance = new IOpenSchemeHelper();
                }
            }
        }
        return instance;
    }

    private List<IOpenSchemeListener> iOpenSchemeListeners;

    private IOpenSchemeHelper() {
    }

    /**
     * Dispatches over a copy, so listeners may register or unregister during the callback. With no
     * list yet, the call does nothing.
     */
    public void openScheme(TaskDetail taskDetail) {
        if (iOpenSchemeListeners != null) {
            List<IOpenSchemeListener> tempList = new ArrayList<>(iOpenSchemeListeners);
            for (IOpenSchemeListener it : tempList) {
                it.openScheme(taskDetail);
            }
        }
    }

    /**
     * Same copy-and-loop dispatch as openScheme, but calls openSedScheme and adds the type string.
     */
    public void openSedScheme(TaskDetail taskDetail, String type) {
        if (iOpenSchemeListeners != null) {
            List<IOpenSchemeListener> tempList = new ArrayList<>(iOpenSchemeListeners);
            for (IOpenSchemeListener it : tempList) {
                it.openSedScheme(taskDetail, type);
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

    /**
     * Does nothing when no list exists or the listener is null; removing a listener that is not in
     * the list changes nothing.
     */
    public void removeOpenSchemeListener(IOpenSchemeListener listener) {
        if (iOpenSchemeListeners != null && listener != null) {
            iOpenSchemeListeners.remove(listener);
        }
    }

    public void clearListenerList() {
        iOpenSchemeListeners = null;
    }

    /**
     * Empty default bodies let a listener implement only one of the two calls.
     */
    public interface IOpenSchemeListener {

        default void openScheme(TaskDetail taskDetail) {

        }

        default void openSedScheme(TaskDetail taskDetail, String type) {

        }

    }
}
