/*
 * Process-wide singleton that ties the calendar together. init starts background data generation
 * and builds the week-strip layout. The manager also holds the chosen week range and passes each
 * choice to the listeners registered through OnDateChooseHelper. Views call setChooseRangeDate
 * when a week is picked; other code reads getCalendarView or requests a week by index. Calls
 * routed to the layout are ignored before init and after clearAll.
 */
package com.xh.newCalendar;

import android.view.View;

import com.xh.common.base.BaseActivity;
import com.xh.newCalendar.bean.RangeDateBean;

import java.util.List;

public class XHCalendarNewManager {
    private static final String TAG = "XHCalendarNewManager";
    private static final String PARENT_TAG = "XHCalendarNew";
    private CalendarLayout mCalendarLayout;

    private OnDateChooseHelper mDateChooseHelper;
    private RangeDateBean mChooseRangDate;

    public static XHCalendarNewManager getInstance() {
        return XHCalendarNewManagerInstance.INSTANCE;
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class XHCalendarNewManagerInstance {
        private static final XHCalendarNewManager INSTANCE = new XHCalendarNewManager();
    }

    private XHCalendarNewManager() {
        mDateChooseHelper = new OnDateChooseHelper();
    }

    /**
     * Each call builds a new layout; because data generation runs in the background, that layout
     * may start empty and fill in later.
     */
    public void init(BaseActivity activity) {
        XhCalendarDataNewManager.getInstance().init();
        mCalendarLayout = new CalendarLayout(activity);
    }

    public View getCalendarView() {
        if (mCalendarLayout != null) return mCalendarLayout.getContentView();
        return null;
    }

    public void requestToChoose(int position) {
        if (mCalendarLayout != null) {
            mCalendarLayout.requestToChoose(position);
        }
    }

    /**
     * Drops the layout and all date listeners but keeps mChooseRangDate; it calls neither
     * CalendarLayout.clearAll nor the data manager's clearAll.
     */
    public void clearAll() {
        mCalendarLayout = null;
        mDateChooseHelper.clearListenerList();
    }

    public void setChooseRangeDate(RangeDateBean rangeDateBean) {
        mChooseRangDate = rangeDateBean;
        // rangeDateBean must not be null, since getPosition is called on it; listeners get the
        // whole week list plus that position as the chosen index.
        doDateChoose(XhCalendarDataNewManager.getInstance().getWeekDataList(), rangeDateBean.getPosition());
    }

    public RangeDateBean getChooseRangDate() {
        return mChooseRangDate;
    }

    public void doDateChoose(List<RangeDateBean> rangeDateBeans, int chooseIndex) {
        mDateChooseHelper.doDateChoose(rangeDateBeans, chooseIndex);
    }

    public void addDateChooseListener(OnDateChooseHelper.OnDateChooseListener onDateChooseListener) {
        mDateChooseHelper.addDateChooseListener(onDateChooseListener);
    }

    public void removeDateChooseListener(OnDateChooseHelper.OnDateChooseListener onDateChooseListener) {
        mDateChooseHelper.removeDateChooseListener(onDateChooseListener);
    }

}
