/*
 * Process-wide singleton that passes the result of a calendar fetch on to registered listeners.
 * Whoever performs the fetch calls doGetSuccess or doGetFailed, and each listener added through
 * addGetCalendarListener gets the matching callback, in the order it was added. The listener list
 * is created on the first add and set back to null by clearListenerList.
 */
package com.xh.calendar_service.helper;

import com.xh.calendar_service.bean.CalendarBean;

import java.util.ArrayList;
import java.util.List;

public class GetCalendarHelper {

    public interface ICalendarGetListener {

        /**
         * Both callbacks are default no-ops, so a listener overrides only the outcome it cares
         * about.
         */
        default void getCalendarSuccess(CalendarBean calendarBean){}

        default void getFailed(String toast){}
    }

    private static volatile GetCalendarHelper instance;

    public static GetCalendarHelper getInstance(){
        if (instance == null){
            synchronized (GetCalendarHelper.class){
                if (instance == null){
                    instance = new GetCalendarHelper();
                }
            }
        }
        return instance;
    }

    private GetCalendarHelper(){

    }

    private List<ICalendarGetListener> iCalendarGetListeners;

    public void doGetSuccess(CalendarBean calendarBean){
        if (iCalendarGetListeners != null) {
            // Iterating a copy lets a listener add or remove listeners inside its callback without
            // a ConcurrentModificationException on the live list; such changes apply from the next
            // dispatch.
            List<ICalendarGetListener>  listeners = new ArrayList<>(iCalendarGetListeners);
            for (ICalendarGetListener listener : listeners) {
                listener.getCalendarSuccess(calendarBean);
            }
        }
    }

    public void doGetFailed(String toast){
        if (iCalendarGetListeners != null) {
            List<ICalendarGetListener>  listeners = new ArrayList<>(iCalendarGetListeners);
            for (ICalendarGetListener listener : listeners) {
                listener.getFailed(toast);
            }
        }
    }


    public void addGetCalendarListener(ICalendarGetListener listener){

        // Duplicates are judged by equals, so registering the same listener twice still gives one
        // callback per dispatch.
        if (iCalendarGetListeners == null) iCalendarGetListeners = new ArrayList<>();
        if (listener != null && !iCalendarGetListeners.contains(listener)){
            iCalendarGetListeners.add(listener);
        }
    }

    public void removeGetCalendarListener(ICalendarGetListener listener){

        if (iCalendarGetListeners != null && listener != null){
            iCalendarGetListeners.remove(listener);
        }
    }

    public void clearListenerList(){
        iCalendarGetListeners = null;
    }

}
