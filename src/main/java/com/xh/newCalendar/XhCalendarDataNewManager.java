/*
 * Singleton that generates and holds calendar data for eleven years centred on the current year.
 * It holds a flat list of week ranges, the same weeks grouped into pages, and one YearDataBean per
 * year. init generates everything on Utils.mostExecutor and calls the registered week and year
 * listeners from that background thread as each part becomes ready. The getters return null until
 * then. Each kind of data has a single listener slot, so setting a new listener replaces the old
 * one.
 */
package com.xh.newCalendar;

import com.xh.common.util.Utils;
import com.xh.newCalendar.bean.PageWeekDataBean;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.bean.YearDataBean;
import com.xh.newCalendar.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XhCalendarDataNewManager {
    public static final int BEFORE_LAST_YEARS = 5;
    /**
     * Public, so it can be read or cleared directly as well as through getWeekDataList.
     */
    public List<RangeDateBean> weekDataList;
    private RangeDateBean mRangeDataBean;
    private List<YearDataBean> yearDataBeanList;

    private List<PageWeekDataBean> pageWeekDataBeans;
    private OnGetWeekListListener mGetWeekListListener;
    private OnGetYearListListener mGetYearListListener;

    public static XhCalendarDataNewManager getInstance() {
        return XhCalendarDataNewManagerInstance.INSTANCE;
    }

    private static class XhCalendarDataNewManagerInstance {
        private static final XhCalendarDataNewManager INSTANCE = new XhCalendarDataNewManager();
    }

    private XhCalendarDataNewManager() {
    }

    /**
     * For a current year Y, weeks span Y-5 to Y+5 and the year list has 11 entries. Week data is
     * published before year data is built, so getYearDataList can still return null while the week
     * listener runs. Each call regenerates all lists and replaces them.
     */
    public void init() {
        Utils.mostExecutor.execute(() -> {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int startYear = year - BEFORE_LAST_YEARS;
            int endYear = year + BEFORE_LAST_YEARS;
            this.weekDataList = CalendarUtils.genDateData(startYear, endYear);
            this.pageWeekDataBeans = CalendarUtils.genPageWeekDataByCurrentDay(weekDataList);
            // Only onGetPageWeekData is called here; onGetWeekData is not called anywhere in init.
            if (mGetWeekListListener != null) {
                mGetWeekListListener.onGetPageWeekData(pageWeekDataBeans);
            }
            yearDataBeanList = new ArrayList<>();
            for (int i = startYear; i <= endYear; i++) {
                YearDataBean yearDataBean = CalendarUtils.genYearData(i);
                yearDataBeanList.add(yearDataBean);
            }
            if (mGetYearListListener != null) {
                mGetYearListListener.onGetYearData(yearDataBeanList);
            }
        });
    }

    public List<RangeDateBean> getWeekDataList() {
        return weekDataList;
    }

    public List<PageWeekDataBean> getPageWeekDataList() {
        return pageWeekDataBeans;
    }


    public List<YearDataBean> getYearDataList() {
        return yearDataBeanList;
    }

    /**
     * Clears only the flat week list; the page and year lists remain.
     */
    public void clearAll() {
        weekDataList = null;
    }

    public void setGetWeekListListener(OnGetWeekListListener onGetWeekListener) {
        this.mGetWeekListListener = onGetWeekListener;
    }

    public void setGetYearListListener(OnGetYearListListener onGetYearListListener) {
        this.mGetYearListListener = onGetYearListListener;
    }

    /**
     * Both methods have empty defaults, so an implementer overrides only the one it needs.
     */
    public interface OnGetWeekListListener {
        default void onGetWeekData(List<RangeDateBean> weekData) {

        }

        default void onGetPageWeekData(List<PageWeekDataBean> pageWeekDataBeans) {

        }
    }

    public interface OnGetYearListListener {
        void onGetYearData(List<YearDataBean> yearDataBeans);
    }
}
