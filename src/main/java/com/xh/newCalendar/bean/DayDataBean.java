package com.xh.newCalendar.bean;

import org.joda.time.LocalDate;

import java.io.Serializable;

/**
 * One day cell of a month grid: its date and the date's year, month, day of month and day of
 * week (1 Monday to 7 Sunday, as joda-time counts).
 */
public class DayDataBean implements Serializable {

    private int year;
    /**
     * Counted 1 to 12 as joda-time does, not from 0 as java.util.Calendar does.
     */
    private int month;
    private int day;
    private int week;
    /**
     * The four ints repeat this date's fields. The setters do not update each other, so change
     * them together. Joda's LocalDate is Serializable, so the whole bean is too.
     */
    private LocalDate localDate;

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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public LocalDate getLocalDate() {
        return localDate;
    }

    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }

    @Override
    public String toString() {
        return "DayDataBean{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", week=" + week +
                ", localDate=" + localDate +
                '}';
    }
}
