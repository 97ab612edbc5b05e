/*
 * One callback; the date arrives as a String, in whatever form the calendar passes.
 */
package com.xh.smartclassstu.homepage.ui.impl;

/**
 * 课表日历切换日期时通知承载界面
 */
public interface ICalendarDateListener {

    void onDateChange(String date);
}
