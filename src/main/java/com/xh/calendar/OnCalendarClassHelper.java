/*
 * Holds listeners for class-schedule check results and passes two events to them: a check result
 * over a date range, and a signal to issue their checks again. As in the calendar-change helper,
 * the list is created on first add, rejects null and duplicate listeners, and is dispatched from a
 * copy. Callbacks can therefore add or remove listeners while an event is being delivered.
 */
package com.xh.calendar;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 日历上课帮助类.
 */
public class OnCalendarClassHelper {

    /**
     * Null until the first add and again after clearListenerList.
     */
    private List<OnCalendarClassListener> onCalendarClassListenerList;

    /**
     * Passes every argument through unchanged to each listener; tag may be null, and nothing here
     * acts on isSuccess or errorMsg.
     */
    public void doCalendarClass(boolean isSuccess, String tag, boolean isForceRefresh, LocalDate
            startLocalDate, LocalDate endLocalDate, String errorMsg) {
        if (onCalendarClassListenerList != null) {
            // Uses a copy so a listener that removes itself during onResult does not disturb the
            // loop.
            List<OnCalendarClassListener> tempOnCalendarClassListenerList = new ArrayList<>
                    (onCalendarClassListenerList);
            for (OnCalendarClassListener onCalendarClassListener : tempOnCalendarClassListenerList) {
                onCalendarClassListener.onResult(isSuccess, tag, isForceRefresh, startLocalDate,
                        endLocalDate, errorMsg);
            }
        }
    }

    /**
     * Carries no dates, so each listener decides which ranges to ask for again.
     */
    public void doRequestRepeat() {
        if (onCalendarClassListenerList != null) {
            List<OnCalendarClassListener> tempOnCalendarClassListenerList = new ArrayList<>
                    (onCalendarClassListenerList);
            for (OnCalendarClassListener onCalendarClassListener : tempOnCalendarClassListenerList) {
                onCalendarClassListener.onRequestRepeat();
            }
        }
    }

    public interface OnCalendarClassListener {

        /**
         * 是否有课的回调.
         *
         * @param tag            标记，用来定位响应的view   可空
         * @param startLocalDate 开始日期
         * @param endLocalDate   结束日期
         * @param errorMsg       异常信息
         */
        void onResult(boolean isSuccess, String tag, boolean isForceRefresh, LocalDate
                startLocalDate, LocalDate endLocalDate, String errorMsg);

        /**
         * 请求重复
         */
        void onRequestRepeat();
    }

    /**
     * 添加监听.
     *
     * @param onCalendarClassListener 日历上课回调.
     */
    public void addCalendarClassListener(OnCalendarClassListener onCalendarClassListener) {
        if (onCalendarClassListenerList == null) {
            onCalendarClassListenerList = new ArrayList<>();
        }
        // contains uses equals, so adding the same listener a second time has no effect.
        if (onCalendarClassListener != null && !onCalendarClassListenerList.contains
                (onCalendarClassListener)) {
            onCalendarClassListenerList.add(onCalendarClassListener);
        }
    }

    /**
     * 移除监听.
     *
     * @param onCalendarClassListener 日历上课回调.
     */
    public void removeCalendarClassListener(OnCalendarClassListener onCalendarClassListener) {
        if (onCalendarClassListenerList != null && onCalendarClassListener != null) {
            onCalendarClassListenerList.remove(onCalendarClassListener);
        }
    }


    /**
     * 清除所有监听.
     */
    public void clearListenerList() {
        // A later add starts a new empty list.
        onCalendarClassListenerList = null;
    }

}
