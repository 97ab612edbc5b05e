/*
 * Lazily created singleton that passes calendar-fetch results to registered listeners.
 * doGetSuccess and doGetFailed each copy the current list and call every listener in order. The
 * list is created on the first add. clearListenerList drops it, and a later add starts a new one.
 */
package com.xh.stumoduleconfig.calendarservice;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 监听获取日程
 * @PackagePath: com.xh.stumoduleconfig.calendarservice
 * @FileName: IGetCalendarHelper
 */
public class IGetCalendarHelper {

    private volatile static IGetCalendarHelper instance = null;

    public static IGetCalendarHelper getInstance() {
        if (instance == null) {
            synchronized (IGetCalendarHelper.class) {
                if (instance == null) {
                    instance = new IGetCalendarHelper();
                }
            }
        }
        return instance;
    }


    private List<ICalendarGetListener> iCalendarGetListeners;

    private IGetCalendarHelper() {
    }

    /**
     * Iterates a copy, so a listener that adds or removes listeners inside its callback causes no
     * ConcurrentModificationException; such changes apply from the next dispatch. Before any add,
     * or after a clear, nothing is called.
     */
    public void doGetSuccess(long startTime) {
        if (iCalendarGetListeners != null) {
            List<ICalendarGetListener> tempList = new ArrayList<>(iCalendarGetListeners);
            for (ICalendarGetListener it : tempList) {
                it.getCalendarSuccess(startTime);
            }
        }
    }

    public void doGetFailed(String errorMessage) {
        if (iCalendarGetListeners != null) {
            List<ICalendarGetListener> tempList = new ArrayList<>(iCalendarGetListeners);
            for (ICalendarGetListener it : tempList) {
                it.getFailed(errorMessage);
            }
        }
    }

    /**
     * Null listeners are ignored, and one already present by equals is not added twice, so each is
     * called once per dispatch.
     */
    public void addGetCalendarListener(ICalendarGetListener listener) {
        if (iCalendarGetListeners == null) {
            iCalendarGetListeners = new ArrayList<>();
        }
        if (listener != null && !iCalendarGetListeners.contains(listener)) {
            iCalendarGetListeners.add(listener);
        }
    }

    public void removeGetCalendarListener(ICalendarGetListener listener) {
        if (iCalendarGetListeners != null && listener != null) {
            iCalendarGetListeners.remove(listener);
        }
    }

    public void clearListenerList(){
        iCalendarGetListeners = null;
    }

    /**
     * Both methods have empty default bodies, so a listener overrides only the outcome it cares
     * about.
     */
    public interface ICalendarGetListener {

        default void getCalendarSuccess(long startTime) {

        }

        default void getFailed(String errorMessage) {

        }
    }

}
