/*
 * Describes one week as a start and end date, plus its index in the generated week list, a flag
 * for the week that contains today and a lazily built display label. CalendarUtils.genDateData
 * creates these with the end six days after the start, and genPageWeekDataByCurrentDay sets the
 * current-week flag on at most one of them.
 */
package com.xh.newCalendar.bean;

import java.io.Serializable;

import org.joda.time.LocalDate;

public class RangeDateBean implements Serializable {

    private LocalDate startDate;
    private LocalDate endDate;
    private int position;//在数据源所在的索引位置
    private boolean currentWeek;

    public RangeDateBean() {
    }

    public RangeDateBean(LocalDate startDate, LocalDate endDate, int position) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.position = position;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(boolean currentWeek) {
        this.currentWeek = currentWeek;
    }

    /**
     * Cached label: built on the first getSimpleName call that finds both dates set, then never
     * rebuilt, so later setStartDate or setEndDate calls do not change it.
     */
    private String simpleName;

    public String getSimpleName() {
        // Stays null while either date is unset, and the next call tries again. Example: a start
        // of month 3 day 4 and an end of month 3 day 10 give "3月4日-3月10日".
        if (simpleName == null && startDate != null && endDate != null) {
            simpleName = getDoubleStr(startDate.getMonthOfYear()) + "月" + getDoubleStr(startDate.getDayOfMonth()) + "日";
            simpleName += "-" + getDoubleStr(endDate.getMonthOfYear()) + "月" + getDoubleStr(endDate.getDayOfMonth()) + "日";
        }
        return simpleName;
    }

    /**
     * Returns the plain number with no zero padding, so 3 becomes "3", not "03".
     */
    private String getDoubleStr(int i) {
        return String.valueOf(i);
    }

    @Override
    public String toString() {
        // Calls getSimpleName, so printing a bean also fills the label cache.
        return "RangeDataBean{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", position=" + position +
                ", simpleName=" + getSimpleName() +
                '}';
    }
}
