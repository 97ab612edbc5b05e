package com.xh.calendar.utils;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Day arithmetic of the class calendars (joda-time LocalDate).
 */
public class CalendarUtil {

    /** Week type whose first day is Sunday. */
    public static final int FIRST_DAY_SUNDAY = 300;
    /** Week type whose first day is Monday. */
    public static final int FIRST_DAY_MONDAY = 301;

    /** Days from start to end (negative when end is before start). */
    public static int getIntervalDay(LocalDate start, LocalDate end) {
        return Days.daysBetween(start, end).getDays();
    }

    /** The start of the day in milliseconds (default time zone): one key per day. */
    public static long getMilliseconds(LocalDate date) {
        // Because the same zone and start of day are used for each date, CheckClassTask and its
        // readers get equal keys for equal days.
        return date.toDate().getTime();
    }

    public static boolean isToday(LocalDate date) {
        return new LocalDate().equals(date);
    }

    /** The Monday of the week that holds the date. */
    public static LocalDate getMonFirstDayOfWeek(LocalDate date) {
        // Joda weeks run Monday to Sunday, so this never moves forward. A Sunday gives the Monday
        // six days before it.
        return date.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    /** The Sunday that begins the (Sunday-first) week that holds the date. */
    public static LocalDate getSunFirstDayOfWeek(LocalDate date) {
        // Any other day goes back to its Monday and then one day more. For example, a Wednesday
        // gives the Monday two days back and then the Sunday before it.
        return date.getDayOfWeek() == DateTimeConstants.SUNDAY ? date : date.withDayOfWeek(DateTimeConstants.MONDAY).minusDays(1);
    }

    /**
     * The days of a month page: whole weeks (first day by type, FIRST_DAY_MONDAY or FIRST_DAY_SUNDAY)
     * from the week of the month's first day to the week of its last day, or always six weeks.
     */
    public static List<LocalDate> getMonthCalendar(LocalDate dayOfMonth, int type, boolean isAllMonthSixLine) {
        LocalDate first = dayOfMonth.withDayOfMonth(1);
        // plusMonths keeps this right for months of 28 to 31 days.
        LocalDate last = first.plusMonths(1).minusDays(1);
        LocalDate start = type == FIRST_DAY_MONDAY ? getMonFirstDayOfWeek(first) : getSunFirstDayOfWeek(first);
        LocalDate lastWeekStart = type == FIRST_DAY_MONDAY ? getMonFirstDayOfWeek(last) : getSunFirstDayOfWeek(last);
        // Take a 31-day month whose 1st is a Saturday, with Sunday-first weeks. The start is 6
        // days before the 1st and the last week starts on the 30th, so 35 + 7 gives 42 days. The
        // six-line mode always gives 42 days.
        int days = isAllMonthSixLine ? 42 : getIntervalDay(start, lastWeekStart) + 7;
        List<LocalDate> list = new ArrayList<>(days);
        for (int i = 0; i < days; i++) {
            list.add(start.plusDays(i));
        }
        return list;
    }
}
