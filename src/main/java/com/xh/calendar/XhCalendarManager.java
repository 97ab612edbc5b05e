/*
 * Singleton entry point that builds the calendar around a host view and turns the calendar's
 * change events into a short month label and a selected-date event for registered listeners. init
 * resets the last label and date, prepares the data manager, builds XhCalendarLayout and registers
 * the change listener. toToday and jumpDate do nothing until init has created the layout.
 * Listeners live in an OnCalendarChangedHelper that lasts as long as the singleton, so they
 * survive repeated init calls.
 */
package com.xh.calendar;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xh.calendar.calendar.XhCalendar;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.common.base.BaseActivity;

import frame.utils.MLog;

import org.joda.time.LocalDate;

public class XhCalendarManager {

    private static final String TAG = "XhCalendarManager";
    /**
     * Shared log tag; XhCalendarDataManager reads it as well.
     */
    public static String PARENT_TAG = "XhCalendar";
    /**
     * 12个月的显示
     */
    private static final String[] MONTH_TIPS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    private static class XhCalendarManagerInstance {
        private final static XhCalendarManager INSTANCE = new XhCalendarManager();
    }

    public static XhCalendarManager getInstance() {
        return XhCalendarManagerInstance.INSTANCE;
    }

    private XhCalendarManager() {

    }

    /**
     * Null before the first init; each init replaces it with a layout wrapped around the new view.
     */
    private XhCalendarLayout calendarLayout;
    /**
     * 日历月份变化回调帮助类.
     */
    private OnCalendarChangedHelper mCalendarChangedHelper = new OnCalendarChangedHelper();
    /**
     * 记录最后一次月份的显示.
     */
    private String lastMsg;
    /**
     * 记录最后个一次的时间.
     */
    private LocalDate lastLocalDate;

    public void init(BaseActivity context, View origView) {
        // Cleared so the first change event after init always broadcasts both a label and a date.
        lastMsg = null;
        lastLocalDate = null;
        XhCalendarDataManager.getInstance().init();
        calendarLayout = new XhCalendarLayout(context, origView);

        XhCalendar xhCalendar = calendarLayout.getXhCalendar();
        xhCalendar.setOnCalendarChangedListener((calendar, year, month, localDate, dateChangeBehavior) -> {
            Log.d(TAG, "onCalendarChange: year: " + year + " month: " + month + " localDate: " + localDate + " lastLocalDate: " + lastLocalDate);
            if (localDate == null) {
                // A null date is treated as today.
                localDate = new LocalDate();
            }
            // Events for the date already shown are ignored, so repeated callbacks on the same day
            // produce no broadcasts.
            if (lastLocalDate == null || !lastLocalDate.equals(localDate)) {
                //显示变化
                String msg;
                if (CalendarUtil.isToday(localDate)) {
                    msg = "今天";
                } else if (new LocalDate().getYear() == year) {
                    // The label uses the callback's year and month, not localDate's. A date in the
                    // current year gives a label such as "3月"; another year adds the last two
                    // digits of the year, so year 2031 with month 3 gives "31年3月".
                    msg = month + "月";
                } else {
                    msg = (year % 100) + "年" + month + "月";
                }
                //比较
                if (!TextUtils.equals(msg, lastMsg)) {
                    lastMsg = msg;
                    doMonthChanged(lastMsg);
                }
                lastLocalDate = localDate;
                // Fires for every new date, after the label event when both change.
                doDateChanged(lastLocalDate);
            }
        });

    }

    /**
     * 跳转到当前时间.
     */
    public void toToday() {
        MLog.d(PARENT_TAG, TAG, "toToday: ");
        if (calendarLayout != null) {
            calendarLayout.getXhCalendar().toToday();
        }
    }

    /**
     * 跳转到指定日期.
     *
     * @param jumpDate 跳转到的日期
     */
    public void jumpDate(LocalDate jumpDate) {
        MLog.d(PARENT_TAG, TAG, "jumpDate: jumpDate: " + jumpDate);
        if (calendarLayout != null) {
            calendarLayout.getXhCalendar().jumpDate(jumpDate);
        }
    }

    /**
     * 改变月份的回调.
     *
     * @param monthChanged 改变后的月份
     */
    public void doMonthChanged(String monthChanged) {
        mCalendarChangedHelper.doMonthChanged(monthChanged);
    }

    /**
     * 改变日期的回调.
     *
     * @param localDateChanged 改变后的日期
     */
    public void doDateChanged(LocalDate localDateChanged) {
        mCalendarChangedHelper.doDateChanged(localDateChanged);
    }

    /**
     * 添加监听.
     *
     * @param onCalendarChangedListener 日历改变回调.
     */
    public void addCalendarChangedListener(OnCalendarChangedHelper.OnCalendarChangedListener onCalendarChangedListener) {
        mCalendarChangedHelper.addCalendarChangedListener(onCalendarChangedListener);
    }

    /**
     * 移除监听.
     *
     * @param onCalendarChangedListener 日历改变回调.
     */
    public void removeCalendarChangedListener(OnCalendarChangedHelper.OnCalendarChangedListener onCalendarChangedListener) {
        mCalendarChangedHelper.removeCalendarChangedListener(onCalendarChangedListener);
    }

    public void clearAll() {

    }
}
