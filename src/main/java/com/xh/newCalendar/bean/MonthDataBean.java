package com.xh.newCalendar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One month grid of the year calendar: the days shown for it, row by row, including the days of
 * the neighbouring months that fill the first and last rows.
 */
public class MonthDataBean implements Serializable {

    private int year;
    private int month;
    /**
     * Holds leading and trailing days of the neighbouring months, so a day's month can differ from
     * this bean's month. Rows are full, so the size is a multiple of 7.
     */
    private List<DayDataBean> dayDataList;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public List<DayDataBean> getDayDataList() {
        return dayDataList;
    }

    public void setDayDataList(List<DayDataBean> dayDataList) {
        this.dayDataList = dayDataList;
    }

    @Override
    public String toString() {
        return "MonthDataBean{" +
                "year=" + year +
                ", month=" + month +
                ", dayDataList=" + dayDataList +
                '}';
    }
}
