/*
 * Builds calendar models with Joda LocalDate: a flat list of seven-day ranges spanning a span of
 * years, pages of five weeks arranged around the week that contains today, lookups from a date or
 * range back to list entries, and per-month day lists for a year. genDateData's output is the
 * input to genPageWeekDataByCurrentDay, and the lookups search those same lists. Each lookup
 * matches an entry's start date against the week start returned by
 * CalendarUtil.getMonFirstDayOfWeek.
 */
package com.xh.newCalendar.utils;

import com.xh.calendar.utils.CalendarUtil;
import com.xh.newCalendar.bean.DayDataBean;
import com.xh.newCalendar.bean.MonthDataBean;
import com.xh.newCalendar.bean.PageWeekDataBean;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.bean.YearDataBean;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class CalendarUtils {

    private static final String TAG = "CalendarUtils";
    /**
     * 每页包含的周数
     */
    private static final int PAGE_NUM = 5;


    /**
     * 生成 年 - 周 数据
     */
    public static List<RangeDateBean> genDateData(int startY, int endY) {
        List<RangeDateBean> rangeDateList = new ArrayList<>();
        LocalDate startDay = new LocalDate(startY, 1, 1);
        LocalDate endDay = new LocalDate(endY, 1, 1);
        LocalDate firstMonday = CalendarUtil.getMonFirstDayOfWeek(startDay);
        // The bound lies one week past the week start of endY's January 1, so the week holding
        // that day is the last one kept and no later weeks of endY are made.
        LocalDate lastMonday = CalendarUtil.getMonFirstDayOfWeek(endDay).plusWeeks(1);
        int index = 0;
        LocalDate journalEnd = firstMonday.plusDays(6);
        // Keeps a range only while its end falls before lastMonday. With startY equal to endY this
        // yields exactly one range. If startY is after endY, the first check fails and the list is
        // empty. Each index matches the entry's list position.
        while (lastMonday.isAfter(journalEnd)) {
            RangeDateBean entity = new RangeDateBean(firstMonday, journalEnd, index);
            rangeDateList.add(entity);
            firstMonday = firstMonday.plusWeeks(1);
            journalEnd = firstMonday.plusDays(6);
            index++;
        }
        return rangeDateList;
    }

    /**
     * 通过当前日期为标准依次生成页面数据
     */
    public static List<PageWeekDataBean> genPageWeekDataByCurrentDay(List<RangeDateBean> rangeDateList) {
        // Uses the device's current date. If no range matches, rangeDateBean stays null, indexOf
        // gives -1, and paging starts from index 0 with no earlier pages.
        RangeDateBean rangeDateBean = getRangeDataByDate(new LocalDate(), rangeDateList);
        if (rangeDateBean != null) {
            rangeDateBean.setCurrentWeek(true);
        }
        int index = rangeDateList.indexOf(rangeDateBean);
        int rangeSize = rangeDateList.size();
        List<PageWeekDataBean> rangeDatePageList = new ArrayList<>();
        List<RangeDateBean> weekDateList = null;
        int weekIndexOfPage = 0;
        // Forward pass: the current week opens the first page, and each group of PAGE_NUM weeks
        // after it is appended as a new page, so the last page may be short.
        for (int i = Math.max(index, 0); i < rangeSize; i++) {
            RangeDateBean rangeDateEntity = rangeDateList.get(i);
            if (weekIndexOfPage % PAGE_NUM == 0) {
                weekDateList = new ArrayList<>();
                weekDateList.add(rangeDateEntity);
                PageWeekDataBean pageWeekEntity = new PageWeekDataBean();
                pageWeekEntity.setWeekList(weekDateList);
                rangeDatePageList.add(pageWeekEntity);
                weekIndexOfPage = 0;
            } else {
                weekDateList.add(rangeDateEntity);
            }
            weekIndexOfPage++;
        }
        weekIndexOfPage = 0;
        // Backward pass: walks from the week before today toward index 0, prepending both weeks
        // and pages so that everything stays in date order. Example: 12 weeks with today at index
        // 7 give pages [0,1], [2..6] and [7..11], so only the earliest page is short.
        for (int i = index - 1; i >= 0; i--) {
            RangeDateBean rangeDateEntity = rangeDateList.get(i);
            if (weekIndexOfPage % PAGE_NUM == 0) {
                weekDateList = new ArrayList<>();
                weekDateList.add(rangeDateEntity);
                PageWeekDataBean pageWeekEntity = new PageWeekDataBean();
                pageWeekEntity.setWeekList(weekDateList);
                rangeDatePageList.add(0, pageWeekEntity);
                weekIndexOfPage = 0;
            } else {
                weekDateList.add(0, rangeDateEntity);
            }
            weekIndexOfPage++;
        }
        // The page holding the current week is the first page built by the forward pass, not index
        // 0 of the result; use getPageWeekIndexByRangeData to find it.
        return rangeDatePageList;
    }

    public static RangeDateBean getRangeDataByDate(LocalDate oneDayOfWeek, List<RangeDateBean> rangeDateList) {
        LocalDate monday = CalendarUtil.getMonFirstDayOfWeek(oneDayOfWeek);
        if (rangeDateList != null) {
            for (RangeDateBean rangeDateBean : rangeDateList) {
                // Returns the first entry whose start equals the computed week start. Returns null
                // when the list is null or no entry matches.
                if (rangeDateBean.getStartDate().equals(monday)) {
                    return rangeDateBean;
                }
            }
        }
        return null;
    }

    /**
     * 获取该RangeDateBean所在的PageWeekBean索引位置
     */
    public static int getPageWeekIndexByRangeData(RangeDateBean rangeDateBean, List<PageWeekDataBean> pageWeekDataBeanList) {
        // contains compares with equals, which RangeDateBean does not override, so only the same
        // instance matches. A missing bean or a null list also returns 0, which cannot be told
        // apart from the first page.
        if (pageWeekDataBeanList != null) {
            int length = pageWeekDataBeanList.size();
            for (int i = 0; i < length; i++) {
                PageWeekDataBean pageWeekDataBean = pageWeekDataBeanList.get(i);
                List<RangeDateBean> list = pageWeekDataBean.getWeekList();
                if (list.contains(rangeDateBean)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static RangeDateBean getPageRangeDataByDate(LocalDate oneDayOfWeek, List<RangeDateBean> rangeDateList) {
        // Same lookup as getRangeDataByDate: it matches on an equal start date and gives null on
        // no match or a null list.
        LocalDate monday = CalendarUtil.getMonFirstDayOfWeek(oneDayOfWeek);
        if (rangeDateList != null) {
            for (RangeDateBean rangeDateBean : rangeDateList) {
                if (rangeDateBean.getStartDate().equals(monday)) {
                    return rangeDateBean;
                }
            }
        }
        return null;
    }


    /**
     * 生成 年 - 月 数据
     */
    public static YearDataBean genYearData(int year) {
        YearDataBean yearDataBean = new YearDataBean();
        yearDataBean.setYear(year);
        List<MonthDataBean> monthDataList = yearDataBean.getMonthDataList();
        // Months are generated only when the new bean reports no month list. If it already has
        // one, that list is returned unchanged.
        if (monthDataList == null) {
            monthDataList = new ArrayList<>();
            yearDataBean.setMonthDataList(monthDataList);
            for (int i = 1; i <= 12; i++) {
                MonthDataBean monthData = genMonthData(year, i);
                // Sets year and month again even though genMonthData already set them on the
                // returned bean.
                monthData.setYear(year);
                monthData.setMonth(i);
                monthDataList.add(monthData);
            }
        }
        return yearDataBean;
    }

    /**
     * 生成 年 - 月 - 日 数据
     */
    public static MonthDataBean genMonthData(int year, int month) {
        MonthDataBean monthDataBean = new MonthDataBean();
        monthDataBean.setYear(year);
        monthDataBean.setMonth(month);
        LocalDate focus = new LocalDate(year, month, 1);
        List<DayDataBean> dayDataList = new ArrayList<>();
        // The arguments 301 and false are passed through unchanged. The day list holds exactly the
        // dates getMonthCalendar returns, in the same order.
        List<LocalDate> monthDays = CalendarUtil.getMonthCalendar(focus, 301, false);
        for (LocalDate localDate : monthDays) {
            DayDataBean dayDataBean = new DayDataBean();
            // Year, month and weekday are read from each returned date, not from the arguments, so
            // dates from neighbouring months keep their own month. getDayOfWeek runs 1 for Monday
            // to 7 for Sunday.
            dayDataBean.setYear(localDate.getYear());
            dayDataBean.setMonth(localDate.getMonthOfYear());
            dayDataBean.setDay(localDate.getDayOfMonth());
            dayDataBean.setWeek(localDate.getDayOfWeek());
            dayDataBean.setLocalDate(localDate);
            dayDataList.add(dayDataBean);
        }
        monthDataBean.setDayDataList(dayDataList);
        return monthDataBean;
    }

}
