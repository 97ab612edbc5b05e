package com.xh.newCalendar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One year of the year calendar: its twelve months. CalendarUtils.genYearData fills the months
 * only while monthDataList is still null.
 */
public class YearDataBean implements Serializable {

    private int year;
    /**
     * Null means not generated yet. An empty list is not null, so setting one stops genYearData
     * from filling the months.
     */
    private List<MonthDataBean> monthDataList;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<MonthDataBean> getMonthDataList() {
        return monthDataList;
    }

    public void setMonthDataList(List<MonthDataBean> monthDataList) {
        this.monthDataList = monthDataList;
    }

    @Override
    public String toString() {
        return "YearDataBean{" +
                "year=" + year +
                ", monthDataList=" + monthDataList +
                '}';
    }
}
