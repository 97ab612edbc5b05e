/*
 * Keeps a set of calendar-change listeners and passes month-label and selected-date events to each
 * of them in the order they were added. The list is created on the first add and discarded by
 * clearListenerList, so every dispatch and remove checks it for null first. Dispatching before any
 * listener exists does nothing.
 */
package com.xh.calendar;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 日历变换回调帮助类.
 */
public class OnCalendarChangedHelper {

    /**
     * Null until the first add and again after clearListenerList; it never holds null entries or
     * duplicates.
     */
    private List<OnCalendarChangedListener> onCalendarChangedListenerList;

    /**
     * 改变月份的回调.
     * @param monthChanged 改变后的月份
     */
    public void doMonthChanged(String monthChanged) {
        if (onCalendarChangedListenerList != null) {
            // Loops over a copy so a listener that adds or removes listeners inside its callback
            // does not change the list being iterated, which would otherwise throw
            // ConcurrentModificationException; such changes apply from the next dispatch.
            List<OnCalendarChangedListener> copyOnCalendarChangedListenerList = new ArrayList<>
                    (onCalendarChangedListenerList);
            for (OnCalendarChangedListener onCalendarChangedListener : copyOnCalendarChangedListenerList) {
                onCalendarChangedListener.onMonthChanged(monthChanged);
            }
        }
    }

    /**
     * 改变日期的回调.
     * @param localDateChanged 改变后的日期
     */
    public void doDateChanged(LocalDate localDateChanged) {
        if (onCalendarChangedListenerList != null) {
            // Copies before dispatching for the same reason as doMonthChanged.
            List<OnCalendarChangedListener> copyOnCalendarChangedListenerList = new ArrayList<>
                    (onCalendarChangedListenerList);
            for (OnCalendarChangedListener onCalendarChangedListener : copyOnCalendarChangedListenerList) {
                onCalendarChangedListener.onDateChanged(localDateChanged);
            }
        }
    }

    public interface OnCalendarChangedListener {

        /**
         * 改变月份的回调.
         *
         * @param monthChanged 改变后的月份
         */
        void onMonthChanged(String monthChanged);

        /**
         * 改变日期的回调.
         *
         * @param localDateChanged 改变后的日期
         */
        void onDateChanged(LocalDate localDateChanged);
    }

    /**
     * 添加监听.
     *
     * @param onCalendarChangedListener 日历改变回调.
     */
    public void addCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        if (onCalendarChangedListenerList == null) {
            onCalendarChangedListenerList = new ArrayList<>();
        }
        // A null listener is ignored, and one already present (compared by equals) is not added
        // twice, so each listener is called once per event.
        if (onCalendarChangedListener != null && !onCalendarChangedListenerList.contains
                (onCalendarChangedListener)) {
            onCalendarChangedListenerList.add(onCalendarChangedListener);
        }
    }

    /**
     * 移除监听.
     *
     * @param onCalendarChangedListener 日历改变回调.
     */
    public void removeCalendarChangedListener(OnCalendarChangedListener onCalendarChangedListener) {
        if (onCalendarChangedListenerList != null && onCalendarChangedListener != null) {
            onCalendarChangedListenerList.remove(onCalendarChangedListener);
        }
    }

    /**
     * 清除所有监听.
     */
    public void clearListenerList() {
        // Drops the list instead of emptying it; the next add creates a fresh one.
        onCalendarChangedListenerList = null;
    }

}
